/*
 * Application entry point that wraps super.onCreate and ValvoroSDK.init between Sentry app-start
 * metric hooks, so startup timing covers both.
 */
package ru.welsavia.channelone.tv1player

import androidx.multidex.MultiDexApplication
import io.sentry.android.core.performance.AppStartMetrics

class ValvoroTVPlayerApplication : MultiDexApplication() {
    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        ValvoroSDK.init(this)
        AppStartMetrics.onApplicationPostCreate(this)
    }
}
