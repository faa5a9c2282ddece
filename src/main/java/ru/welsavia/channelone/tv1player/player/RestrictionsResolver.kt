/*
 * Polls RestrictionsRepository on an IO coroutine and keeps the latest blackout list. Each stream
 * time reported through setStreamTimeStamp is checked against that list, and the listener is told
 * on the main thread only when the restricted state flips. The list starts empty, so nothing is
 * restricted until the first poll returns. release cancels the scope, after which no more polling
 * or callbacks run.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.welsavia.channelone.tv1player.api.Restriction
import ru.welsavia.channelone.tv1player.api.RestrictionsRepository
import ru.welsavia.channelone.tv1player.player.model.GeoInfo

/**
 * Reloads the blackouts every refresh period and, on each stream time, tells the listener when
 * the viewer enters or leaves one of them.
 */
internal class RestrictionsResolver(
    private val listener: RestrictionsListener,
    // The period as the configuration keeps it (milliseconds).
    private val restrictionsRefreshIntervalInSec: Long,
    private val restrictionsRepository: RestrictionsRepository,
    private val geoInfo: GeoInfo,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var observeJob: Job? = null

    @Volatile
    private var restrictions: List<Restriction> = emptyList()

    @Volatile
    private var isRestricted = false

    fun startObserveRestrictions() {
        // A second start while polling does nothing, so repeated calls do not create parallel
        // loops.
        if (observeJob?.isActive == true) return
        observeJob = scope.launch {
            while (isActive) {
                // A null answer keeps the previous list, so a failed request does not lift a
                // blackout already loaded.
                restrictionsRepository.restrictions()?.let { restrictions = it }
                // The period is used as milliseconds with a floor of 10 s: a configured 3000 waits
                // 10000 ms, while 60000 waits 60000 ms.
                delay(restrictionsRefreshIntervalInSec.coerceAtLeast(MIN_PERIOD_MS))
            }
        }
    }

    fun stopObserveRestrictions() {
        observeJob?.cancel()
        observeJob = null
    }

    /** [timestampMs]: the stream time of the frame on screen. */
    fun setStreamTimeStamp(timestampMs: Long) {
        // Restriction bounds are compared in seconds over a half-open interval, so a blackout from
        // 100 to 200 covers stream seconds 100 to 199. Entries missing either bound never match. A
        // null or empty geo list applies everywhere; otherwise it must contain the viewer's geo or
        // country.
        val timestampSec = timestampMs / 1000
        val restricted = restrictions.any { restriction ->
            val begin = restriction.begin ?: return@any false
            val end = restriction.end ?: return@any false
            timestampSec in begin until end &&
                (restriction.geo.isNullOrEmpty() || restriction.geo.contains(geoInfo.geo) || restriction.geo.contains(geoInfo.country))
        }
        // Only transitions notify; frames that stay in the same state do nothing. The flag is
        // updated before the callback is posted, so the next frame compares against the new state.
        if (restricted == isRestricted) return
        isRestricted = restricted
        scope.launch {
            withContext(Dispatchers.Main) {
                if (restricted) listener.startRestriction() else listener.startMainVideo()
            }
        }
    }

    fun release() {
        scope.cancel()
    }

    private companion object {
        const val MIN_PERIOD_MS = 10_000L
    }
}
