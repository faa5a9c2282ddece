/*
 * Adds one lazy-list item with a small 16dp progress spinner, but only while the paging append
 * state is Loading; JvmName fixes the generated class name.
 */
@file:JvmName("UiWidgetProjectSeriesSheetItemKt")

package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/**
 * Meant to be called inside a LazyColumn builder after the data items; for NotLoading or Error
 * append states it adds nothing.
 */
fun LazyListScope.renderLoading(loadState: CombinedLoadStates) {
    if (loadState.append is LoadState.Loading) {
        item {
            CircularProgressIndicator(
                strokeWidth = 2.dp,
                modifier = Modifier
                    .size(16.dp)
            )
        }
    }
}
