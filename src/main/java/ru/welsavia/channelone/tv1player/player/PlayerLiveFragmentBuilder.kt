package ru.welsavia.channelone.tv1player.player

import android.os.Bundle
import androidx.annotation.LayoutRes

/**
 * Builds the live player fragment from its remote-config URL; the other arguments keep the
 * defaults that the fragment's configuration reads.
 */
class PlayerLiveFragmentBuilder {

    private val arguments = Bundle()

    fun buildWithRemoteConfig(remoteConfigUrl: String): PlayerLiveFragmentBuilder {
        arguments.putString(ARG_REMOTE_CONFIG_URL, remoteConfigUrl)
        return this
    }

    /** A controls layout of the host; it must hold a LiveStreamControlsView with id live_stream_controls. */
    fun addCustomControlsResource(@LayoutRes layoutRes: Int): PlayerLiveFragmentBuilder {
        arguments.putInt(ARG_RES_LIVE_STREAM_CONTROLS, layoutRes)
        return this
    }

    val result: ValvoroTVPlayerFragment
        get() = ValvoroTVPlayerFragment.createNewInstance(Bundle(arguments))

    private companion object {
        const val ARG_REMOTE_CONFIG_URL = "arg_remote_config_url"
        const val ARG_RES_LIVE_STREAM_CONTROLS = "arg_res_live_stream_controls"
    }
}
