/*
 * Chooses a phone or tablet row layout from the isPhone flag and forwards the view model and click
 * handler to it. Unlike the page base, the entry point is open, so a subclass may replace the
 * dispatch itself.
 */
package com.eltedor.domashniy.presentation.common.base

import androidx.compose.runtime.Composable
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel

abstract class BaseWidgetRow {
    @Composable
    open fun ApplyWidgetRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        when (isPhone) {
            true -> ApplyWidgetDefaultRowCompose(viewModel, isPhone, onClickItem)
            false -> ApplyWidgetTabletRowCompose(viewModel, isPhone, onClickItem)
        }
    }

    @Composable
    protected open fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        // Throws during composition unless a subclass overrides it.
        throw Throwable("must be override")
    }

    @Composable
    protected open fun ApplyWidgetTabletRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        ApplyWidgetDefaultRowCompose(viewModel, isPhone, onClickItem)
    }
}
