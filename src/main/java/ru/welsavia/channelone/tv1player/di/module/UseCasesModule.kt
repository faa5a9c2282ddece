/*
 * Supplies default factory methods that build the tracker, config, preference, feature-check,
 * whitelist and frequency services from dependencies the caller passes in. Each method only wraps
 * its arguments in the matching implementation and looks nothing up itself, so an implementer
 * decides where the context, HTTP client and database helper come from and whether results are
 * reused.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import okhttp3.OkHttpClient
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactoryImpl
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListCheckerImpl
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManagerImpl
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManagerImpl
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolverImpl
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolverImpl
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.ConfigParserImpl
import ru.welsavia.channelone.tv1player.util.PreferencesHelper
import ru.welsavia.channelone.tv1player.util.PreferencesHelperImpl

interface UseCasesModule {
    /**
     * Takes the time-count resolver as an argument instead of creating one, so the caller controls
     * which resolver instance the tracker receives.
     */
    fun provideStatisticTrackerManager(timeCountsResolver: TimeCountsResolver): StatisticTrackerManager {
        return StatisticTrackerManagerImpl(timeCountsResolver)
    }

    fun provideApiMustacheResolver(): ApiMustacheResolver {
        // Refers to the object directly with no constructor call, so every call returns the same
        // singleton instance.
        return ApiMustacheResolverImpl
    }

    fun provideSharedPreferences(context: Context): PreferencesHelper {
        return PreferencesHelperImpl(context)
    }

    fun provideFeatureCheckerManager(applicationContext: Context): FeatureCheckerManager {
        return FeatureCheckerManagerImpl(applicationContext)
    }

    fun provideConfigParser(httpClient: OkHttpClient): ConfigParser {
        return ConfigParserImpl(httpClient)
    }

    fun provideWhiteListChecker(okHttpClient: OkHttpClient): WhiteListChecker {
        return WhiteListCheckerImpl(okHttpClient)
    }

    fun provideTimeCountsResolver(): TimeCountsResolver {
        // Constructs a new resolver on each call; nothing here keeps it.
        return TimeCountsResolverImpl()
    }

    /**
     * Returns a fresh factory on each call; any reuse must be handled by the implementer.
     */
    fun provideUserFrequencyManagerFactory(
        frequencyDbHelper: FrequencyDbHelper
    ): UserFrequencyManagerFactory {
        return UserFrequencyManagerFactoryImpl(frequencyDbHelper)
    }
}
