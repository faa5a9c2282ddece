package ru.valvoro.tvis.interfaces

import ru.valvoro.tvis.adstate.AdMeta
import ru.valvoro.tvis.extensions.MulticastDelegate
import ru.valvoro.tvis.settings.ComplexSettings
import ru.valvoro.tvis.views.AdViewListener

/** A view that prepares, plays and tells about an interactive advert. */
interface AdView {
    val multicast: MulticastDelegate<AdViewListener>

    suspend fun getMeta(): AdMeta
    fun prepare(data: Any?, adSettings: ComplexSettings)
    suspend fun play()
    fun release()

    /** The playing stream's position, which an overlay may follow. */
    suspend fun setMediaPlayHead(mediaPlayHead: Long)
}
