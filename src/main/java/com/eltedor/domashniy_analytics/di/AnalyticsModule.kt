package com.eltedor.domashniy_analytics.di

import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.AnalyticServiceImpl
import org.koin.dsl.module

/**
 * The one AnalyticService of the app. The stories SDK's SessionService, which
 * BaseAppMetricaEvent injects, is bound with the StoriesSdk.
 */
val analyticsModule = module {
    single<AnalyticService> { AnalyticServiceImpl.getInstance() }
}
