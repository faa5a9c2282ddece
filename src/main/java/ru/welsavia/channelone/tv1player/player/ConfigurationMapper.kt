/*
 * Copies values from an optional argument Bundle into a PlayerConfiguration, with one init
 * function per group of settings. Every function does nothing when the bundle is null. A missing
 * key falls back to the default given in that getter call. The functions set different settings,
 * so callers can run them in any order on the same configuration.
 */
package ru.welsavia.channelone.tv1player.player

import android.graphics.Color
import android.os.Bundle

import ru.welsavia.channelone.tv1player.R

object ConfigurationMapper {
    fun initDeviceType(arguments: Bundle?, playerConfiguration: PlayerConfiguration) {
        arguments?.run {
            playerConfiguration.isTv(getBoolean("arg_is_tv", false))
        }
    }

    fun initPlayerControls(bundle: Bundle?, playerConfiguration: PlayerConfiguration) {
        bundle?.run {
            // Falls back to the default live-controls layout resource when no layout is passed.
            playerConfiguration.resLiveStreamControls =
                bundle.getInt("arg_res_live_stream_controls", R.layout.layout_live_stream_controls)
        }
    }

    /**
     * A missing key does not keep the earlier value. It resets the field to the default written
     * here, and the nullable strings reset to null.
     */
    fun initOptionalPlayerBehaviour(arguments: Bundle?, playerConfiguration: PlayerConfiguration) {
        arguments?.run {
            playerConfiguration.isCloseActivityWhenNegative = getBoolean("arg_close_activity_when_negative", true)
            playerConfiguration.clientSelectedTimezone = getString("arg_timezone", null)
            playerConfiguration.backgroundColor = getInt("arg_background_color", Color.BLACK)
            playerConfiguration.customCdnDomain = getString("cdn_domain", null)
            playerConfiguration.isLogoVisible = getBoolean("is_logo_visible", true)
            playerConfiguration.isProgressBarVisible = getBoolean("is_progress_bar_visible", true)
            playerConfiguration.isPlayingInBackground = getBoolean("is_playing_in_background", false)
            // Int.MAX_VALUE matches the default initialBitrate of LiveStreamInfoResolver.
            playerConfiguration.initialBitrate = getInt("initial_bitrate", Int.MAX_VALUE)
            playerConfiguration.isProgramTitleVisible = getBoolean("is_program_title_visible", true)
            playerConfiguration.isSoftwareAdRender = getBoolean("is_software_ad_render", false)
            playerConfiguration.isTunnelingEnabled = getBoolean("is_tunneling_enabled", false)
            // Request focus is set through a setter call rather than property assignment, but it
            // follows the same default rule.
            playerConfiguration.setIsEnabledRequestFocus(getBoolean("is_enabled_request_focus", true))
        }
    }

    fun initAdConfiguration(arguments: Bundle?, playerConfiguration: PlayerConfiguration) {
        arguments?.run {
            playerConfiguration.googleAdId = getString("google_ad_id", null)
        }
    }

    fun initTrackingConfiguration(arguments: Bundle?, playerConfiguration: PlayerConfiguration) {
        arguments?.run {
            playerConfiguration.ruid = getString("arg_ruid", null)
        }
    }
}
