/*
 * Registers the onboarding objects with Koin as two singletons, each built on first request and
 * then shared: the guide overlay observer and the analytics helper.
 */
package com.eltedor.domashniy.onboarding.di

import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.onboarding.guide.DomashniyGuideUiFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.GuideOverlayObserverImpl
import ru.lorveren.onboarding.KeyValueUiPositionStorage
import ru.lorveren.onboarding.plugins.RealUiElementPositionPlugin

val onboardingModule = module {
    // The plugin places each tooltip at the element its screen anchored with hintAnchor.
    single<GuideOverlayObserver> {
        GuideOverlayObserverImpl(
            androidContext(),
            uiFactory = DomashniyGuideUiFactory(),
            uiPlugin = RealUiElementPositionPlugin(KeyValueUiPositionStorage)
        )
    }
    // get() takes the constructor argument from the Koin graph by type. Resolution fails at first
    // use if no loaded module provides it.
    single { GuideAnalyticsHelper(get()) }
}
