package ru.welsavia.channelone.tv1player.ad

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import tv.valvoro.ads.VtvAdSdk

/**
 * Lets the ad manager wait for an ad block: prepareAd() suspends until the SDK says whether the
 * block has creatives, playAd() until it has played them (or the slot time ran out).
 */
class VtvAdSdkSync {

    var vtvAdSdk: VtvAdSdk? = null

    private var prepared = CompletableDeferred<Boolean>()
    private var played = CompletableDeferred<Unit>()

    /** False without an SDK. */
    suspend fun prepareAd(): Boolean {
        val sdk = vtvAdSdk ?: return false
        prepared = CompletableDeferred()
        sdk.prepare()
        return prepared.await()
    }

    /** [lengthMs]: the time the slot leaves for the block; null waits for its end. */
    suspend fun playAd(lengthMs: Long? = null) {
        val sdk = vtvAdSdk ?: return
        played = CompletableDeferred()
        sdk.play()
        if (lengthMs == null) played.await() else withTimeoutOrNull(lengthMs) { played.await() }
    }

    fun onPrepared(hasCreatives: Boolean) {
        prepared.complete(hasCreatives)
    }

    fun onPlayed() {
        played.complete(Unit)
    }

    fun release() {
        prepared.complete(false)
        played.complete(Unit)
        vtvAdSdk?.release()
        vtvAdSdk = null
    }
}
