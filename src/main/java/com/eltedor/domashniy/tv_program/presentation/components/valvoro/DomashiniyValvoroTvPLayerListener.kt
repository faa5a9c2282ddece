/*
 * Callbacks for play, pause and stop clicks, mute toggles and advert playback changes.
 */
package com.eltedor.domashniy.tv_program.presentation.components.valvoro

interface DomashiniyValvoroTvPLayerListener {

    fun onPlayClick()

    fun onPauseClick()

    fun onStopClick()

    fun onMute(mute: Boolean)

    fun onAdvertPlay(play: Boolean)
}
