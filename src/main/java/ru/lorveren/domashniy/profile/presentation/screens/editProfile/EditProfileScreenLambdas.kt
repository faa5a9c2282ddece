package ru.lorveren.domashniy.profile.presentation.screens.editProfile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent

/**
 * Keeps the loading-content lambda in one shared instance, so it is created once and reused
 * everywhere.
 */
object EditProfileScreenLambdas {
    // Content shown inside AnimatedVisibility while the profile is loading
    internal val loadingContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        LoadingContent()
    }
}
