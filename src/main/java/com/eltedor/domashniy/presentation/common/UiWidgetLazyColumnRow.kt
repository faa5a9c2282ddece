/*
 * Renders a row widget as a vertical lazy list; each entry draws itself with the phone flag, click
 * handler and view model the row received.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetLazyColumnRow

data class UiWidgetLazyColumnRow(
    override val items: List<BaseWidgetItem>
) : BaseWidgetLazyColumnRow() {
    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        LazyColumn {
            // Indices compose lazily as they scroll into view; an empty list gives an empty
            // column.
            items(items.size) {
                items[it].ApplyWidgetCompose(isPhone, onClickItem, viewModel)
            }
        }
    }
}
