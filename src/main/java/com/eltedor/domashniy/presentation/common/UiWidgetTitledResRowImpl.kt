/*
 * Draws a titled, horizontally scrolling strip of widget items, with one layout for phones and one
 * for tablets. The data class holds a string resource id for the heading and the list of items.
 * Each override draws the heading indented by 16 dp, then a 16 dp gap, then a lazy row in which
 * every item draws itself through its own ApplyWidgetCompose, getting the same view model, phone
 * flag and click handler. The two layouts differ only in the column's vertical arrangement and in
 * whether the row spacing names an explicit start alignment.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetTitledResRow

/**
 * titleRes must be a real string resource id, because stringResource throws for an unknown id.
 */
data class UiWidgetTitledResRowImpl(
    override val items: List<BaseWidgetItem>,
    override val titleRes: Int
) : BaseWidgetTitledResRow() {
    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        // Center versus Top in the tablet version only changes anything when the caller gives the
        // column more height than its content needs.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleLarge
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The horizontal content padding lines the first item up with the 16 dp title indent,
            // while scrolled items can still move through the padded edge.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 8.dp,
                    alignment = Alignment.Start
                )
            ) {
                // Items are keyed only by index, so with three items positions 0 to 2 are composed
                // on demand. An empty list still shows the heading above an empty row.
                items(items.size) {
                    items[it].ApplyWidgetCompose(
                        isPhone = isPhone,
                        onClickItem = onClickItem,
                        viewModel = viewModel
                    )
                }
            }
        }
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleLarge
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // isPhone is passed through unchanged even in the tablet layout, so each item
                // chooses its own look from the flag.
                items(items.size) {
                    items[it].ApplyWidgetCompose(
                        isPhone = isPhone,
                        onClickItem = onClickItem,
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}
