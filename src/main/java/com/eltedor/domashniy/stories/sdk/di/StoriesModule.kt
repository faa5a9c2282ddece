package com.eltedor.domashniy.stories.sdk.di

import android.content.Context
import com.ctc.media.sdk.SdkInitializer
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.session.SessionService
import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelperImpl
import com.eltedor.domashniy.stories.sdk.SdkSessionHostHooks
import com.eltedor.domashniy.stories.sdk.SdkSessionHostHooksImpl
import com.eltedor.domashniy.stories.sdk.StoriesAdvertisingIdProvider
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Stories SDK module.
 * 
 * Provides the CTC media StoriesSdk for displaying stories in the app.
 * 
 * Components:
 * - SdkSessionHostHooks: SdkSessionHost hooks implementation for SDK session management
 * - SdkIntegrationHelper: SDK integration helper for user authentication callbacks
 * - StoriesSdk: CTC media SDK instance for stories display
 */
val storiesModule = module {
    // SdkSessionHostHooks singleton
    singleOf(::SdkSessionHostHooksImpl) bind SdkSessionHostHooks::class
    
    // SDK Integration Helper singleton
    singleOf(::SdkIntegrationHelperImpl) bind SdkIntegrationHelper::class
    
    // CTC Stories SDK
    single {
        // Koin must already have a Context registered, or creating StoriesSdk fails when it is
        // first injected.
        val context = get<Context>()
        // As a single, one StoriesSdk is built per Koin application. SdkIntegrationHelper is
        // looked up inside the callback, so it is resolved only when the SDK asks for
        // authentication, not when the SDK is created.
        StoriesSdk(
            context = context,
            advertisingIdProvider = StoriesAdvertisingIdProvider(
                advertisingIdApi = get<AdvertisingIdApi>(),
            ),
            appId = "domashniy",
            partnerId = "adfox-domashniy-android",
            userAuthenticationCallback = { initializer: SdkInitializer ->
                // Authentication requests from the SDK are forwarded to SdkIntegrationHelper
                val sdkIntegrationHelper = get<SdkIntegrationHelper>()
                sdkIntegrationHelper.onSdkRequestAuth()
            },
        )
    }

    // The SDK's session, injected by the analytics events (BaseAppMetricaEvent)
    single<SessionService> { get<StoriesSdk>().sessionService }
}
