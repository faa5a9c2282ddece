/*
 * Holds one composable lambda, run in an AnimatedVisibilityScope, that shows LoadingContent; it is
 * stored as a val in nested singleton objects, so every reference gets the same instance.
 */
package com.eltedor.domashniy.presentation.screens.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent

object ComposableSingletons {
    object HomeContentKt {
        // Content of the home screen's AnimatedVisibility: a loading indicator
        internal val lambda423123211: @Composable AnimatedVisibilityScope.() -> Unit = {
            LoadingContent()
        }
    }
}
