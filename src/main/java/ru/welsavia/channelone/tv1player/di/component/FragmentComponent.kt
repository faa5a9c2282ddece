/*
 * Declares what ValvoroTVPlayerFragment gets from a component: a ViewModelFactory and an inject
 * hook that takes the fragment.
 */
package ru.welsavia.channelone.tv1player.di.component

import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.ui.ViewModelFactory

/**
 * Dependencies used by ValvoroTVPlayerFragment.
 */
interface FragmentComponent {
    val viewModelFactory: ViewModelFactory
    fun inject(fragment: ValvoroTVPlayerFragment)
}
