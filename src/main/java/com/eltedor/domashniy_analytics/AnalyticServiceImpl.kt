/*
 * Logs each event, then reports its name and params to AppMetrica through one lazily created
 * instance.
 */
package com.eltedor.domashniy_analytics

import android.util.Log
import io.appmetrica.analytics.AppMetrica

class AnalyticServiceImpl private constructor() : AnalyticService {
    companion object {
        private var instance: AnalyticServiceImpl? = null
        fun getInstance(): AnalyticServiceImpl {
            // The first call creates and stores the instance, and later calls return it.
            return instance ?: AnalyticServiceImpl().apply { instance = this }
        }
    }

    override fun post(event: AnalyticEvent) {
        Log.d("AnalyticService", "postEvent = $event")
        AppMetrica.reportEvent(event.name, event.params)
    }
}
