/*
 * Renders one widget item in Compose and picks a phone or tablet layout from isPhone. Subclasses
 * must override the default layout. The tablet layout reuses the default one unless a subclass
 * overrides it too.
 */
package com.eltedor.domashniy.presentation.common.base

import androidx.compose.runtime.Composable

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel

abstract class BaseWidgetItem {

    @Composable
    fun ApplyWidgetCompose(isPhone: Boolean, onClickItem: OnClickItem, viewModel: BaseViewModel) {
        if (isPhone) {
            ApplyWidgetDefaultItemCompose(isPhone, onClickItem, viewModel)
        } else {
            ApplyWidgetTabletItemCompose(isPhone, onClickItem, viewModel)
        }
    }

    @Composable
    protected open fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        // Only reached when a subclass leaves this un-overridden, so rendering such an item throws
        // during composition.
        throw Throwable("must be override")
    }

    @Composable
    protected open fun ApplyWidgetTabletItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel

    ) {
        // Tablets fall back to the phone layout and pass isPhone through unchanged.
        ApplyWidgetDefaultItemCompose(isPhone, onClickItem, viewModel)
    }

}
