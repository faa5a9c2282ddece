/*
 * Holds a shared composable lambda that takes a Modifier and renders LoadingContent when invoked.
 */
package ru.lorveren.domashniy.profile.presentation.screens.viewinghistory

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.eltedor.domashniy.domashniy_compose.components.LoadingContent

internal val loadingContent: @Composable ((Modifier) -> Unit) = {
    LoadingContent()
}
