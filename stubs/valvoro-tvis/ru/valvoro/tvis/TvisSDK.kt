// Stand-in for the interactive-overlay SDK ru.valvoro.tvis (absent from the tree): it shows no
// overlay; only the members the player calls.
package ru.valvoro.tvis

import ru.valvoro.tvis.interfaces.TvisEventsListener
import ru.valvoro.tvis.views.TvisContainerView

/**
 * The overlay service of one stream. This stand-in never gets an interactive advert: start()
 * asks for none and nothing is ever playing.
 */
class TvisSDK private constructor() {

    fun start(startTimestampMs: Long) = Unit
    fun cancel() = Unit
    fun release() = Unit
    fun isAdPlaying(): Boolean = false
    fun setStreamTimestamp(timestampMs: Long) = Unit

    class Builder {
        fun setContainer(container: TvisContainerView) = this
        fun setUrl(url: String) = this
        fun setEventsListener(listener: TvisEventsListener) = this
        fun setOnUrlClickListener(listener: (String) -> Unit) = this
        fun setDisplayAtMaxGapSec(seconds: Int) = this
        fun setUserAgent(userAgent: String) = this
        fun build() = TvisSDK()
    }
}
