package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.epg.model.Program

/**
 * What the player shows: nothing yet, the live stream, a programme in timeshift (DVR) or a
 * recorded programme (VOD). [modeName] is the mode as the tracker reports it; Idle has none.
 */
sealed class ContentMode(val modeName: String?) {
    object Idle : ContentMode(null)
    object Live : ContentMode("live")
    data class Dvr(val program: Program) : ContentMode("dvr")
    data class Vod(val program: Program) : ContentMode("vod")
}
