/*
 * Wraps a single widget item as a row and draws the row by passing rendering straight to that
 * item.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.runtime.Composable

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItemRow

data class UiWidgetItemRow(
    override val item: BaseWidgetItem
) : BaseWidgetItemRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        // The argument order changes here: the row receives the view model first, while the item
        // takes it last.
        item.ApplyWidgetCompose(isPhone, onClickItem, viewModel)
    }
}
