package ru.valvoro.interfaces

import ru.valvoro.ctc_android_adsdk.AdViewer
import ru.valvoro.interfaces.adstate.AdMeta

/**
 * The loaded answer of an ad request ([content]: a VAST document or an MRAID page) that can build
 * the view which shows it.
 */
interface AdContentProvider<T> {
    val content: T

    /** Prepares the creatives for the viewer: their state and the view that plays them (null when there is none). */
    suspend fun prepare(viewer: AdViewer): Pair<AdMeta, AdView?>
}
