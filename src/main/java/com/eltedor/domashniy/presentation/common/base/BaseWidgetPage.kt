/*
 * Picks a phone or tablet layout for a widget page from the isPhone flag and passes every argument
 * on unchanged. ApplyWidgetPageCompose is the entry point and cannot be overridden. The tablet
 * hook falls back to the default hook, so a subclass may override only the default hook unless it
 * wants a separate tablet layout.
 */
package com.eltedor.domashniy.presentation.common.base

import androidx.compose.runtime.Composable
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.navigation.PageScrollState

abstract class BaseWidgetPage {

    @Composable
    fun ApplyWidgetPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        state: PageScrollState? = null,
    ) {
        // isPhone is still forwarded, so a hook reached from the false branch sees false.
        when (isPhone ) {
            true -> ApplyWidgetDefaultPageCompose(systemUiController, viewModel, isPhone, onClickItem, state)
            false -> ApplyWidgetTabletPageCompose(systemUiController, viewModel, isPhone, onClickItem, state)
        }
    }

    @Composable
    protected open fun ApplyWidgetDefaultPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        state: PageScrollState? = null,
    ) {
        // Runs when a subclass leaves this hook unoverridden, including through the tablet
        // fallback, so composition fails with this Throwable.
        throw Throwable("must be override")
    }

    @Composable
    protected open fun ApplyWidgetTabletPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        state: PageScrollState? = null,
    ) {
        // With no tablet override, tablets get the phone layout.
        ApplyWidgetDefaultPageCompose(systemUiController, viewModel, isPhone, onClickItem, state)
    }
}
