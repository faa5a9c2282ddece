/*
 * Builds the SDK fragment's argument Bundle from the remote config, adds the autoplay flag and
 * hosts the fragment in composition. The setup block maps each SDK listener to a callback of this
 * composable or to listener. Only after that is the fragment handed out through onFragmentReady.
 * fragmentState is owned by the caller, which lets the caller keep the fragment's saved state.
 */
package com.eltedor.domashniy.tv_program.presentation.components.valvoro

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment
import androidx.fragment.compose.FragmentState
import com.eltedor.domashniy.data.Constants
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.EpgListener
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram
import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi
import ru.welsavia.channelone.tv1player.player.listeners.OnSubtitlesAvailableListener

/** The channel's remote config of the live player: the SDK config template for this app. */
private val remoteConfigUrl = Constants.Common.ValvoroTvUrl
    .replace("CHANNEL_ID", "domashniy")
    .replace("APP_ID", "dom_android_app")

/**
 * Hosts the live player SDK's fragment, built from its remote config, and hands its player API,
 * subtitles, programmes and control clicks to the screen.
 */
@Composable
internal fun ValvoroTvFragment(
    modifier: Modifier,
    autoPlay: Boolean,
    fragmentState: FragmentState,
    onPlayerReady: (ValvoroTvPlayerApi) -> Unit,
    onSubtitlesReady: (List<Subtitle>) -> Unit,
    onCurrentProgramChanged: (ClientProgram) -> Unit,
    onProgramsReady: (List<ClientProgram>) -> Unit,
    onFragmentReady: (ValvoroTVPlayerFragment) -> Unit,
    listener: DomashiniyValvoroTvPLayerListener,
) {
    // The fragment reads its arguments once, when it is created.
    val arguments = remember {
        // remember has no key, so changing autoPlay later does not rebuild the Bundle.
        // requireArguments throws if the builder's fragment carries no arguments.
        PlayerLiveFragmentBuilder().buildWithRemoteConfig(remoteConfigUrl).result.requireArguments()
            .apply { putBoolean("is_play_after_init", autoPlay) }
    }
    AndroidFragment<ValvoroTVPlayerFragment>(
        modifier = modifier,
        fragmentState = fragmentState,
        arguments = arguments,
    ) { fragment ->
        fragment.setValvoroTVPlayerListener(object : ValvoroTVPlayerListener {
            override fun onInitValvoroTVPlayer(api: ValvoroTvPlayerApi?) {
                // A null api is dropped, so onPlayerReady only ever receives a non-null instance.
                api?.let(onPlayerReady)
            }

            // Ad start and ad end arrive as one flag, which is true when the ad starts.
            override fun onAdvertValvoroTVPlayer(isStart: Boolean) = listener.onAdvertPlay(isStart)

            override fun onMute(mute: Boolean) = listener.onMute(mute)

            override fun onPlayClick() = listener.onPlayClick()

            override fun onPauseClick() = listener.onPauseClick()

            override fun onStopClick() = listener.onStopClick()
        })
        fragment.setOnSubtitlesAvailableListener(object : OnSubtitlesAvailableListener {
            override fun onSubtitlesAvailable(subtitles: List<Subtitle>) = onSubtitlesReady(subtitles)
        })
        // newProgramStarted reports each change of the current programme, and onProgramsFetch
        // reports the fetched list.
        fragment.setEpgListener(object : EpgListener {
            override fun newProgramStarted(program: ClientProgram) = onCurrentProgramChanged(program)

            override fun onProgramsFetch(programs: List<ClientProgram>) = onProgramsReady(programs)
        })
        // Runs after the three listeners are set, so the caller receives a fragment that is
        // already wired.
        onFragmentReady(fragment)
    }
}
