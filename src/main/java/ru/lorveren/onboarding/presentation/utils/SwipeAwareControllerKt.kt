@file:JvmName("SwipeAwareControllerKt")

package ru.lorveren.onboarding.presentation.utils

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * CompositionLocal для передачи контекста [SwipeAwareController]
 * в дерево Compose.
 *
 * Используется для получения доступа к [SwipeAwareController] в любом
 * composable без необходимости явной передачи аргумента.
 */
val LocalSwipeAwareController: ProvidableCompositionLocal<SwipeAwareController> =
    staticCompositionLocalOf { SwipeAwareController }
