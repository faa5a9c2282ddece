package testing

import androidx.compose.ui.platform.AndroidUiDispatcher
import org.junit.rules.ExternalResource
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Robolectric drops the main looper's pending messages between tests. A Compose UI dispatcher whose wake-up
 * message was dropped keeps its "scheduled" flags set and never runs a task again in this JVM, so a later
 * test's composition never sees its loads finish. Before each test this clears the flags and wakes it anew.
 */
class ComposeDispatchRule : ExternalResource() {
    override fun before() {
        val type = AndroidUiDispatcher::class.java
        fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        val dispatchers = listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)
            .mapNotNull { it[ContinuationInterceptor] as? AndroidUiDispatcher }.distinct()
        for (dispatcher in dispatchers) {
            synchronized(field("lock").get(dispatcher)) {
                field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
                field("scheduledFrameDispatch").setBoolean(dispatcher, false)
            }
            dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        }
    }
}
