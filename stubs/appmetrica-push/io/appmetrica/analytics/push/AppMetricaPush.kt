// Stand-in for the AppMetrica push SDK (io.appmetrica.analytics:push), which the registry does not serve.
// No push server is reachable here: tokens are kept in memory and messages are shown as local notifications
// built through the registered customizers.
package io.appmetrica.analytics.push

import android.content.Context
import androidx.core.app.NotificationCompat

/** A source of push tokens and messages, e.g. Firebase. */
interface PushServiceControllerProvider

fun interface NotificationCustomizer<T> {
    fun invoke(builder: NotificationCompat.Builder, value: T)
}

/** Gives the value a customizer applies, for the message being shown (its data). */
fun interface PushMessageProvider<T> {
    fun get(message: Map<String, String>): T
}

class NotificationCustomizersHolder {
    private val customizers = mutableListOf<(NotificationCompat.Builder, Map<String, String>) -> Unit>()

    fun <T> useProviderFor(customizer: NotificationCustomizer<T>, provider: PushMessageProvider<T>): NotificationCustomizersHolder {
        customizers += { builder, message -> customizer.invoke(builder, provider.get(message)) }
        return this
    }

    fun customize(builder: NotificationCompat.Builder, message: Map<String, String>) {
        customizers.forEach { it(builder, message) }
    }
}

object AppMetricaPush {
    private val holder = NotificationCustomizersHolder()

    var providers: List<PushServiceControllerProvider> = emptyList()
        private set
    var token: String? = null
        internal set

    @JvmStatic
    fun activate(context: Context, vararg providers: PushServiceControllerProvider) {
        this.providers = providers.toList()
    }

    @JvmStatic
    fun getNotificationCustomizersHolder(): NotificationCustomizersHolder = holder
}
