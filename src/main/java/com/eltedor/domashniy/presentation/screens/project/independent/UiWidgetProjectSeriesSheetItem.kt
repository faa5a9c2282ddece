/*
 * Renders a paged vertical list of series items inside a sheet, fed by a LiveData that supplies a
 * paging Flow. The Flow is collected into lazy paging items. A refresh in progress shows a preload
 * widget, and a refresh or append error shows an exception widget whose retry re-requests the
 * failed load. The list draws each loaded item, then an append spinner through renderLoading, then
 * a trailing spacer. The loading, error and list checks are independent, so more than one of them
 * can show at the same time.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems

import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException

import kotlinx.coroutines.flow.Flow

data class UiWidgetProjectSeriesSheetItem(
    val state: LiveData<Flow<PagingData<UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem>>>,
    val selectedSeason: MutableState<String>
) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
    ) {

        // Until the LiveData emits, the value is null, so lazyItems stays null and none of the
        // blocks below render.
        val state = state.observeAsState().value
        val lazyItems = state?.collectAsLazyPagingItems()

        if (lazyItems?.loadState?.refresh == LoadState.Loading) {
            PreloadWidget()
        }

        if (lazyItems?.loadState?.refresh is LoadState.Error || lazyItems?.loadState?.append is LoadState.Error) {
            // A refresh error takes priority: if both refresh and append failed, only the refresh
            // error decides which widget is shown.
            val e = lazyItems.loadState.refresh as? LoadState.Error ?: lazyItems.loadState.append as? LoadState.Error
            if (e != null) {
                ExceptionWidget(
                    if (e.error is AppException.NetworkException) {
                        ExceptionType.NetworkException
                    } else {
                        ExceptionType.CommonException
                    }
                ) {
                    // retry re-runs whichever load failed, so one button covers both initial-load
                    // and next-page failures.
                    lazyItems.retry()
                }
            }
        }

        if (lazyItems != null) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // lazyItems[index] returns null for items that are not loaded yet, and the safe
                // call skips drawing them; reading items near the end also prompts the next page
                // to load.
                items(lazyItems.itemCount) { index ->
                    val lazyItem = lazyItems[index]
                    lazyItem?.ApplyWidgetCompose(isPhone, onClickItem, viewModel)
                }
                // Placed after the data items so the spinner sits at the bottom while the next
                // page loads.
                renderLoading(lazyItems.loadState)
                // This spacer is always added. After a last item it yields 16dp of arrangement gap
                // plus 16dp of height, 32dp in all; in an empty list it is the only item and gets
                // no gap.
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }


    }
}
