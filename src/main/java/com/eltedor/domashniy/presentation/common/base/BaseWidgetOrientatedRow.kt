/*
 * Splits the tablet rendering of a row by screen orientation, which it reads from the current
 * Compose configuration. Subclasses must override the portrait layout. The landscape layout reuses
 * portrait unless a subclass overrides it.
 */
package com.eltedor.domashniy.presentation.common.base

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel

abstract class BaseWidgetOrientatedRow : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetTabletRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        val configuration = LocalConfiguration.current
        // Any orientation other than portrait, including undefined, takes the landscape branch.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ApplyWidgetTabletPortraitRowCompose(viewModel, isPhone, onClickItem)
        } else {
            ApplyWidgetTabletLandscapeRowCompose(viewModel, isPhone, onClickItem)
        }
    }

    @Composable
    protected open fun ApplyWidgetTabletPortraitRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        // Throws during composition when a tablet row is shown in portrait, or in landscape with
        // no landscape override, and the subclass has not replaced this.
        throw Throwable("must be override")
    }

    @Composable
    protected open fun ApplyWidgetTabletLandscapeRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        ApplyWidgetTabletPortraitRowCompose(viewModel, isPhone, onClickItem)
    }

}
