package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.api.entries.RemoteConfig

/**
 * The view model's state for the fragment: loading the config, ready with it, and the
 * buffering time-out and its end.
 */
sealed class ViewModelState {
    object Loading : ViewModelState()
    object NotInitialized : ViewModelState()
    data class Ready(val config: RemoteConfig) : ViewModelState()
    object BufferingTimeout : ViewModelState()
    object BufferingResume : ViewModelState()
}
