/*
 * Draws a catalog page as a full-size column of widget rows, placed below the status bar inset.
 * The rows come from a Compose State that wraps an architecture State whose content is a list of
 * BaseWidgetRow. Grid rows also receive the page scroll state, and every other row is drawn with
 * only the view model, device flag and click handler.
 */
package com.eltedor.domashniy.presentation.screens.catalog.independent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetPage
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.navigation.PageScrollState

/**
 * Reading state.value during composition subscribes the page, so a new content list triggers
 * recomposition.
 */
data class UiWidgetCatalogPage(
    val state: State<com.eltedor.domashniy.utils.architecture.State<List<BaseWidgetRow>>>,
) : BaseWidgetPage() {

    @Composable
    override fun ApplyWidgetDefaultPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        state: PageScrollState,
    ) {


        // When content is null, no column is emitted and the page stays empty.
        if (this.state.value.content != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
            ) {
                for (row in this.state.value.content!!) {
                    // Only UiCatalogGridItems rows get the PageScrollState, and other rows use the
                    // three-argument overload.
                    if (row is UiCatalogGridItems) {
                        row.ApplyWidgetRowCompose(
                            viewModel,
                            isPhone,
                            onClickItem,
                            state
                        )
                    } else
                        row.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                }
            }
        }




    }
}
