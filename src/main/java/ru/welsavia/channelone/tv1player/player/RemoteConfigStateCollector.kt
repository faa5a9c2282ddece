/*
 * Reacts to view model states on the fragment: buffering states fire the fragment's optional
 * callbacks, Loading does nothing, and Ready wires the player views to the view model.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import ru.welsavia.channelone.tv1player.ui.ViewModelState

@Suppress("unused")
private class RemoteConfigStateCollector(
    private val owner: ValvoroTVPlayerFragment
) : FlowCollector<ViewModelState> {

    override suspend fun emit(state: ViewModelState) {
        when (state) {
            ViewModelState.BufferingResume -> {
                owner.onBufferingResume?.invoke()
            }

            ViewModelState.BufferingTimeout -> {
                owner.onBufferingTimeout?.invoke()
            }

            ViewModelState.Loading -> {
            }

            is ViewModelState.Ready -> {
                with(owner) {
                    // Both availability flags come from the view model's player configuration;
                    // feedback counts as available whenever a feedback entry exists.
                    liveStreamVideoPanel.setVodAvailable(viewModel.playerConfiguration.isVodEnabled())
                    liveStreamVideoPanel.setFeedbackAvailabile(viewModel.playerConfiguration.feedback != null)

                    val data = state.data
                    cafSender = data.cafSender
                    // Cancelling the earlier scanner job first means a repeated Ready state does
                    // not leave an older scanner running.
                    cafScannerJob?.cancel()
                    // The scanner runs on the main dispatcher within the fragment's
                    // coroutineScope.
                    cafScannerJob = coroutineScope.launch(Dispatchers.Main, block = cafScannerBlock(owner))


                    // A null simpleExoPlayerView aborts the rest of Ready handling with a
                    // RuntimeException, so the Chromecast listener and watermark are then never
                    // set.
                    viewModel.onFragmentViewsReady(
                        controlsView = liveStreamVideoPanel,
                        playerContainer = playerContainer,
                        tevisContainer = tvisContainer,
                        guideView = simpleExoPlayerView ?: run {
                            throw RuntimeException("Player view is null")
                        },
                        playerInitStartTime = playerInitStartTime
                    )
                    viewModel.setChromeCastStateChangedListener(chromeCastStateChangedListener)
                    initWatermark(data.watermark)
                }
            }
        }
    }
}
