/*
 * Bundles the pager's position state with the onboarding config; the constructor opts into
 * PagerState's experimental foundation API.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

internal data class OnBoardingScreenState @OptIn(ExperimentalFoundationApi::class) constructor(
    val pagerState: PagerState,
    val config: OnBoardingConfig,
)
