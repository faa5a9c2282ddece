/*
 * Shows the SDK languages screen inside an app bottom sheet. The remember helper creates a
 * LanguagesStoriesProjectState. StoriesSubtitleBottomSheet builds LanguagesFeatureSettings from
 * that state, the window width, device flags and theme styles, then renders LanguagesScreen with a
 * 32 spacer below it. The screen's close request hides the sheet, and a chosen language goes to
 * the state's onChooseLanguage.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp

import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.languages.feature.LanguagesFeatureCustomization
import com.ctc.media.sdk.languages.feature.LanguagesScreen
import com.ctc.media.sdk.languages.feature.LanguagesFeatureRouter
import com.ctc.media.sdk.languages.feature.LanguagesFeatureSettings
import com.ctc.media.sdk.ui.DefaultDesignSystem
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheet
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.domashniy_compose.utils.isTablet

@Composable
fun rememberLanguagesStoriesProjectBottomSheet(
    onDismissRequest: () -> Unit = {}
): LanguagesStoriesProjectState {
    // remember has no keys, so the state is built on first composition and kept after that; later
    // onDismissRequest arguments never reach it.
    return remember { LanguagesStoriesProjectState(onDismissRequest) }
}

@Composable
fun StoriesSubtitleBottomSheet(
    appBottomSheetState: LanguagesStoriesProjectState,
    onDismissRequest: () -> Unit,
    storiesSdk: StoriesSdk,
) {
    val isTablet = isTablet()
    val isLandscape = isLandscape()
    // containerSize is in pixels; this width feeds DefaultDesignSystem below.
    val screenWidth = LocalWindowInfo.current.containerSize.width
    val typography = AppTheme.typography
    val colors = AppTheme.colors
    // Settings are rebuilt only when the state's state, isTablet or isLandscape changes.
    // Typography, colors and screenWidth are captured at build time, so a width change alone keeps
    // the old design system.
    val settings = remember(appBottomSheetState.state, isTablet, isLandscape) {
        LanguagesFeatureSettings(
            state = appBottomSheetState.state,
            router = object : LanguagesFeatureRouter {
                // Closing from inside the screen only hides the sheet through its state; it does
                // not call onDismissRequest here.
                override fun closeLanguagesScreen() {
                    appBottomSheetState.hide()
                }
            },
            customization = LanguagesFeatureCustomization(
                titleTextStyle = typography.semiBold.size18(colors.black),
                isScrollBarEnabled = false,
                buttonTextStyle = typography.semiBold.size16(colors.white),
                reportProblemTextStyle = typography.semiBold.size16(colors.pink100),
                saveButtonBackground = {
                    Box(
                        modifier = it
                            .background(
                                color = colors.pink100,
                                shape = RoundedCornerShape(12.dp)
                            )
                    )
                }
            ),
            designSystem = { DefaultDesignSystem(screenWidth, isTablet, isLandscape) },
            onLanguageSelected = { result ->
                appBottomSheetState.onChooseLanguage.invoke(result)
            },
        )
    }

    // onDismiss gets this function's onDismissRequest parameter, not the callback stored in
    // appBottomSheetState.
    AppBottomSheet(state = appBottomSheetState, onDismiss = onDismissRequest) {
        LanguagesScreen(storiesSdk, settings)
        VSpacer(32)
    }
}
