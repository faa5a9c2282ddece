/*
 * Renders a titled, horizontally scrolling row of widget items with Jetpack Compose. The title
 * sits above a LazyRow, and each item draws itself through its own ApplyWidgetCompose, receiving
 * the same view model, phone flag and click handler that were passed to the row.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetTitledRow

/**
 * As a data class, two rows with equal item lists and equal titles compare as equal.
 */
data class UiWidgetTitledRowImpl(
    override val items: List<BaseWidgetItem>,
    override val title: String
) : BaseWidgetTitledRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This 16 dp spacer matches the LazyRow's 16 dp horizontal content padding, so the
                // title and the first item start at the same left edge.
                Spacer(Modifier.width(16.dp))
                Text(text = title, style = MaterialTheme.typography.titleLarge)
            }
            Spacer(Modifier.height(16.dp))
            // spacedBy(8.dp) adds 8 dp only between neighbouring items, not before the first one
            // or after the last one.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start)
            ) {
                // Items are looked up by index. An empty list still shows the title and spacer
                // above an empty row.
                items(count = items.size) {
                    items[it].ApplyWidgetCompose(isPhone, onClickItem, viewModel)

                }
            }
        }

    }
}
