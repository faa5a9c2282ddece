/*
 * Shows the paged items of the selected catalog tab as a lazy grid with a fixed number of columns.
 * The three layout overrides give 2, 4 or 5 columns, and each one calls the same private grid
 * builder. The builder gets the paging flow for the current tab. It shows a preload indicator
 * while a refresh runs and an error widget with retry when a refresh or append fails. The item
 * width is shared through SaveSizeMap under the "SIZE" key: it is read when the grid enters
 * composition and written back, with the column count, when it leaves.
 */
package com.eltedor.domashniy.presentation.screens.catalog.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems

import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetOrientatedRow
import com.eltedor.domashniy.presentation.navigation.BottomNavItem
import com.eltedor.domashniy.presentation.navigation.PageScrollState
import com.eltedor.domashniy.presentation.pagination.CatalogTabType
import com.eltedor.domashniy.presentation.screens.catalog.dependent.ModifiedCatalogWidget
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem
import com.eltedor.domashniy.presentation.screens.catalog.rememberForeverLazyListState
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException

import java.util.HashMap

import kotlinx.coroutines.flow.Flow

data class UiCatalogGridItems(val items:HashMap<CatalogTabType, Flow<PagingData<UiCatalogItem>>>,val selectedCatalog:MutableState<CatalogTabType>):BaseWidgetOrientatedRow(){


    /**
     * Set by the four-argument ApplyWidgetRowCompose; while null, the grid's list state is not
     * registered under any route.
     */
    var pageScrollState:PageScrollState? = null

    @Composable
    fun ApplyWidgetRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem,pageScrollState: PageScrollState?) {
        // Stored on the instance before delegating, because the override signatures have no
        // scroll-state parameter and the grid's LaunchedEffect reads this field.
        this.pageScrollState = pageScrollState
        ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
    }

    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        // Phone and default layout use two columns; the tablet overrides below use four in
        // portrait and five in landscape.
        ApplyWidgetGridRowCompose(onClickItem,2)
    }

    @Composable
    override fun ApplyWidgetTabletPortraitRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        ApplyWidgetGridRowCompose(onClickItem,4)
    }

    @Composable
    override fun ApplyWidgetTabletLandscapeRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        ApplyWidgetGridRowCompose(onClickItem,5)
    }

    @Composable
    private fun ApplyWidgetGridRowCompose(onClickItem: OnClickItem,column:Int) {

        // The key is constant and does not include the selected tab, so every tab is given the
        // same key.
        val listState = rememberForeverLazyListState(
            key = "SCROLL"
        )


        // The !! throws if items has no flow for the selected tab, so the map needs an entry for
        // every tab that selectedCatalog can hold.
        val lazyCatalogItems = items[selectedCatalog.value]!!.collectAsLazyPagingItems()
        // width starts at 0 and is handed to every ModifiedCatalogWidget as one shared state;
        // isInits is shared the same way as isInit.
        val width = remember { mutableStateOf(0) }
        val isInits = remember { mutableStateOf(true) }
        // Restore the saved item width and register the grid state for the catalog route
        LaunchedEffect(Unit) {
            // Falls back to 0 when nothing has been saved yet; keyed on Unit, so it runs once per
            // entry into composition, not on tab changes.
            width.value = (SaveSizeMap["SIZE"] as SizeKeyParams?)?.width ?: 0
            pageScrollState?.listStateOfRoute?.put(BottomNavItem.Catalog.screenRoute,listState)
        }

        // Save the item width when the grid leaves the composition
        DisposableEffect(key1 = Unit) {
            onDispose {
                // Records the last shared width together with this layout's column count.
                SaveSizeMap["SIZE"] = SizeKeyParams(width =  width.value, columnCount = column)
            }
        }

        // The preload widget is drawn in addition to the grid, which is still composed below.
        if (lazyCatalogItems.loadState.refresh == LoadState.Loading) {
            PreloadWidget()
        }

        // If both loads failed, the refresh error wins over the append error; only
        // AppException.NetworkException maps to the network variant, and everything else is shown
        // as a common exception.
        if (lazyCatalogItems.loadState.refresh is LoadState.Error || lazyCatalogItems.loadState.append is LoadState.Error) {
            val error = lazyCatalogItems.loadState.refresh as? LoadState.Error
                ?: lazyCatalogItems.loadState.append as? LoadState.Error
            error?.let {
                ExceptionWidget(
                    exceptionType = if (it.error is AppException.NetworkException) {
                        ExceptionType.NetworkException
                    } else{
                        ExceptionType.CommonException
                    }, onClickRetry = { lazyCatalogItems.retry() })
            }
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(column),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(
                8.dp, Alignment.CenterHorizontally
            ),
            contentPadding = PaddingValues(
                all = 16.dp
            ),
            state = listState,
            modifier = Modifier.fillMaxHeight()
        ) {
            // Cells are indexed by count; a null entry, which is a position not yet loaded,
            // renders an empty cell.
            items(
                count = lazyCatalogItems.itemCount,
            ) { index ->
                val catalogItem = lazyCatalogItems[index]
                catalogItem?.let {
                    ModifiedCatalogWidget(
                        catalogItem = it,
                        onClickItem = onClickItem,
                        size = width,
                        isInit = isInits
                    )
                }
            }
            // Called last inside the grid scope, so anything it adds comes after the catalog
            // cells.
            renderLoading(lazyCatalogItems.loadState, column)

        }
    }

}
