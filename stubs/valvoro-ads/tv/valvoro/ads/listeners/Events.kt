// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.listeners

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import tv.valvoro.ads.entries.AdData

/** What happens to one creative while it is unwrapped, prepared, played and tracked. */
sealed class AdProcessingEvent {
    class GotWrapperAd(val adData: AdData) : AdProcessingEvent()
    class EndProcessingAd(val adData: AdData) : AdProcessingEvent()
    class NoBannerWhileUnwrap(val adData: AdData) : AdProcessingEvent()
    class GotErrorWhileUnwrap(val adData: AdData, val error: Throwable) : AdProcessingEvent()
    class AdError(val adData: AdData, val error: Throwable) : AdProcessingEvent()
    class TrackingFailed(val adData: AdData, val caughtException: Throwable?) : AdProcessingEvent()
}

/** What happens to an ad block: its requests and their failures. */
sealed class AdsBlockEvent {
    class AdRequest(val adData: AdData) : AdsBlockEvent()
    class AdRequestError(val vastUrl: String, val error: Throwable) : AdsBlockEvent()
}

/** Hands events to whoever collects [events]; posting never blocks (the oldest are dropped). */
class AdEventBus<T> {
    private val _events = MutableSharedFlow<T>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<T> = _events.asSharedFlow()

    fun post(event: T) {
        _events.tryEmit(event)
    }
}
