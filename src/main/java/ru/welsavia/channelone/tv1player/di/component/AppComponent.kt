/*
 * Declares the application-wide objects that a component exposes as read-only properties, so
 * callers take shared instances from one AppComponent instead of building them.
 */
package ru.welsavia.channelone.tv1player.di.component

import android.content.Context
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

/**
 * App-wide dependencies. ValvoroDIAppComponent creates each one on first read and returns the same
 * instance afterwards.
 */
interface AppComponent {

    /**
     * In ValvoroDIAppComponent this property comes from AppModuleImpl, while every other property
     * here is resolved from UseCasesModuleImpl.
     */
    val context: Context
    val configParser: ConfigParser
    val apiMustacheResolver: ApiMustacheResolver
    val preferencesHelper: PreferencesHelper
    val statisticTrackerManager: StatisticTrackerManager
    val featureCheckerManager: FeatureCheckerManager
    val userFrequencyManagerFactory: UserFrequencyManagerFactory
    val whiteListChecker: WhiteListChecker
}
