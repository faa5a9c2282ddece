/*
 * Supplies the lifecycle framework with the one ViewModel this player UI uses, building it from
 * dependencies captured at construction. The framework calls create only when its store holds no
 * instance for the requested key. Every instance built here receives the same dependency objects
 * rather than fresh ones.
 */
package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

/**
 * Extends NewInstanceFactory but overrides create, so the parent's reflective no-argument
 * construction is never used. The context is held for the factory's lifetime and handed to each
 * ViewModel it builds.
 */
class ViewModelFactory(
    private val configParser: ConfigParser,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val preferencesHelper: PreferencesHelper,
    private val statisticTrackerManager: StatisticTrackerManager,
    private val context: Context,
    private val videoPlayer: CommonPlayerInterface,
    private val featureCheckerManager: FeatureCheckerManager,
    private val userFrequencyManagerFactory: UserFrequencyManagerFactory,
    private val whiteListChecker: WhiteListChecker,
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * isAssignableFrom also matches supertypes, so a request for ViewModel itself yields a
     * ValvoroTVPlayerViewModel. The cast to T is unchecked. Any unrelated class throws
     * IllegalArgumentException instead of being built by reflection.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Arguments are positional, so their order must follow the ViewModel constructor's
            // parameter order.
            modelClass.isAssignableFrom(ValvoroTVPlayerViewModel::class.java) -> ValvoroTVPlayerViewModel(
                configParser,
                apiMustacheResolver,
                preferencesHelper,
                statisticTrackerManager,
                context,
                videoPlayer,
                featureCheckerManager,
                userFrequencyManagerFactory,
                whiteListChecker
            ) as T

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
