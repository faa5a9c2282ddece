/*
 * Robolectric tests of three design-system helpers: poster sizes from screen width, conditional
 * Modifier chaining, and MVIBaseViewModel's state and throttled one-off actions. The configuration
 * qualifiers fix the display, so the size calculations give exact numbers.
 */
package com.eltedor.domashniy.domashniy_compose

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.calculateHorizontalScrollPosterSize
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DesignSystemTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    fun posterSizesFollowTheScreenWidthInDp() {
        // The default width is the display's 800px at density 2, so 400dp: two posters and a fifth
        // of a third in view.
        assertEquals(PosterSize(158, 223), calculateHorizontalScrollPosterSize(ImageType.VERTICAL_POSTER))
        // 800dp gets 4 columns.
        assertEquals(PosterSize(186, 261), calculateGridPosterSize(ImageType.VERTICAL_POSTER, screenWidth = 800))
    }

    @Test
    fun modifyIfAppendsItsBlockOnlyWhenTheConditionHolds() {
        val base = Modifier.padding(4.dp)
        // With a false condition, modifyIf returns its receiver unchanged, so the result equals
        // base.
        assertEquals(base, base.modifyIf(false) { fillMaxWidth() })
        assertEquals(base.fillMaxWidth(), base.modifyIf(true) { fillMaxWidth() })
        // Both ways of writing the block give the same chain, so the result does not depend on
        // whether the block builds from its receiver or from a fresh Modifier.
        assertEquals(base.fillMaxWidth(), base.modifyIf(true) { Modifier.fillMaxWidth() })
    }

    /**
     * A minimal subclass with Int state starting at 0, String actions and Unit events; act exposes
     * setViewAction to the test.
     */
    private class CounterViewModel : MVIBaseViewModel<Int, String, Unit>(0) {
        override fun obtainEvent(viewEvent: Unit) {}
        fun act(action: String) = setViewAction(action)
    }

    @Test
    fun viewModelPublishesStateAndThrottlesActions() {
        val viewModel = CounterViewModel()
        viewModel.setViewState(viewModel.getViewState() + 1)
        assertEquals(1, viewModel.viewStates().value)

        val actions = mutableListOf<String>()
        // The collector is launched before the first act call, so every emitted action is
        // observed.
        viewModel.viewModelScope.launch { viewModel.viewActions().collect { actions += it } }
        viewModel.act("first")
        viewModel.act("second")
        // Advances the main looper clock by 500 ms, past the throttle window, so "third" is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        viewModel.act("third")
        shadowOf(Looper.getMainLooper()).idle()
        // The second came within 500 ms of the first and was dropped.
        assertEquals(listOf("first", "third"), actions)
    }
}
