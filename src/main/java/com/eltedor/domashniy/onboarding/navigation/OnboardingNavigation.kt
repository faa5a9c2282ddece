/*
 * Registers the onboarding destination, showing OnboardingScreen with a callback that marks
 * onboarding complete in the shared navigation state.
 */
package com.eltedor.domashniy.onboarding.navigation

import androidx.compose.runtime.remember
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.onboarding.presentation.OnboardingScreen

fun EntryProviderScope<NavKey>.onboardingEntry(
    isPhone: Boolean,
    navigationState: NavigationState,
) {
    entry<AppRoute.Onboarding> {
        // Keyed on navigationState, so the screen gets the same callback across recompositions
        // until that state object changes.
        val onComplete = remember(navigationState) { navigationState::completeOnboarding }
        OnboardingScreen(isPhone, onComplete)
    }
}
