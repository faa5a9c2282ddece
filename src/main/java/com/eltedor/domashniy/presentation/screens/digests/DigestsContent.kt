/*
 * Shows a paged list of digest collections under a toolbar whose shadow depends on scroll
 * position. Screen width sets the grid column count and the poster size. Tablets get a
 * fixed-column grid and other devices a single-column list, and exactly one matching scroll state
 * is created to drive both the layout and the shadow flag. Paging items collected from the state's
 * flow choose between a preloader, an error widget with retry, and the content. Back presses and
 * taps leave the screen only through the event handler as DigestsScreenEvent values.
 */
package com.eltedor.domashniy.presentation.screens.digests

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.CollectionPosterType
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateCollectionGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.calculateCollectionHorizontalPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getCollectionProjectGridColumns
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.domashniy_compose.utils.isTablet
import com.eltedor.domashniy.presentation.common.components.widgets.collections.CollectionItemView
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenEvent
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenState
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException

/**
 * One spacing value serves as content padding and as the gap between items in both layouts.
 */
private val padding16 = 16.dp

@Composable
fun DigestsContent(
    state: DigestsScreenState,
    eventHandler: (DigestsScreenEvent) -> Unit,
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    // The column count is computed on every device, but the list branch never reads it; only the
    // grid and the tablet poster sizes use it.
    val columns = getCollectionProjectGridColumns(screenWidthDp)

    // Branch order matters: the landscape-tablet case must come before the plain tablet case, or
    // landscape tablets would get TabletScreenPoster sizing.
    val posterSize = when {
        isTablet() && isLandscape() -> {
            calculateCollectionGridPosterSize(
                CollectionPosterType.LandscapeTabletScreenPoster,
                screenWidth = screenWidthDp,
                columns = columns
            )
        }

        isTablet() -> {
            calculateCollectionGridPosterSize(
                CollectionPosterType.TabletScreenPoster,
                screenWidth = screenWidthDp,
                columns = columns
            )
        }

        else -> {
            // Non-tablets size posters with the horizontal calculation and fixed positional
            // arguments instead of the column count.
            calculateCollectionHorizontalPosterSize(
                CollectionPosterType.CollectionScreenPoster,
                0f,
                screenWidthDp,
                1,
                0
            )
        }
    }

    // Exactly one of these two states is non-null, chosen by isTablet(). The derived scroll flag
    // and the non-null assertions in the layouts below depend on that pairing.
    val gridState = if (isTablet()) rememberLazyGridState() else null
    val lazyListState = if (isTablet().not()) rememberLazyListState() else null

    // The toolbar shadow appears once the list is scrolled past its very top
    val isScrolled by remember {
        // Reading the scroll fields inside derivedStateOf means only a change of the resulting
        // boolean recomposes the toolbar. With the first item at offset 8 px the flag stays false,
        // at 11 px it becomes true, and any first visible index of 1 or more gives true whatever
        // the offset.
        derivedStateOf {
            when {
                gridState != null -> gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 10
                lazyListState != null -> lazyListState.firstVisibleItemIndex > 0 || lazyListState.firstVisibleItemScrollOffset > 10
                else -> false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white)
    ) {

        // The toolbar shows its shadow only while isScrolled is true, and its navigation click is
        // reported as OnBackClicked.
        ToolbarShadow(
            title = state.title,
            visible = isScrolled,
            onNavigationClick = {
                eventHandler(DigestsScreenEvent.OnBackClicked)
            },
        )

        // The condition passed to modifyIf is the constant true, so this full-width spacer always
        // carries the faint pink shadow under the toolbar.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .modifyIf(true) {
                    this.then(
                        Modifier.coloredShadow(
                            color = AppTheme.colors.pink100,
                            alpha = 0.05f,
                            shadowRadius = 5.dp,
                            offsetY = 5.dp
                        )
                    )
                }
        )

        // Paging data is collected here, so the load states read below trigger recomposition when
        // they change.
        val collectionsPagingData = state.collectionFlow.collectAsLazyPagingItems()

        when {
            // A refresh in progress replaces the whole content with the preloader, even if items
            // from an earlier load exist.
            collectionsPagingData.loadState.refresh is LoadState.Loading -> {
                PreloadWidget()
            }

            // A failure in either the refresh or the append load hides any items already loaded
            // and shows the error widget instead.
            collectionsPagingData.loadState.refresh is LoadState.Error ||
                    collectionsPagingData.loadState.append is LoadState.Error -> {

                val refreshError =
                    collectionsPagingData.loadState.refresh as? LoadState.Error
                val appendError =
                    collectionsPagingData.loadState.append as? LoadState.Error
                // When both loads fail, the refresh error takes precedence over the append error.
                val errorState = refreshError ?: appendError

                if (errorState != null) {
                    // Only AppException.NetworkException maps to the network error type; every
                    // other throwable is shown as a common error.
                    val exceptionType =
                        when (errorState.error) {
                            is AppException.NetworkException -> ExceptionType.NetworkException
                            else -> ExceptionType.CommonException
                        }

                    // Retry asks the paging items to repeat the failed load. The resulting Loading
                    // state then routes back through the branches above.
                    ExceptionWidget(
                        exceptionType = exceptionType,
                        screen = "digests",
                        onBackClick = {
                            eventHandler(DigestsScreenEvent.OnBackClicked)
                        },
                        onRetryClick = {
                            collectionsPagingData.retry()
                        },
                    )
                }
            }

            else -> {
                if (isTablet()) {
                    // The non-null assertion holds because gridState is created exactly when
                    // isTablet() is true.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columns),
                        modifier = Modifier.fillMaxWidth(),
                        state = gridState!!,
                        contentPadding = PaddingValues(padding16),
                        verticalArrangement = Arrangement.spacedBy(padding16),
                        horizontalArrangement = Arrangement.spacedBy(padding16)
                    ) {
                        // Indexing the paging items both returns the item and signals which
                        // position was accessed, which lets paging start loading the next page
                        // near the end.
                        items(collectionsPagingData.itemCount) { index ->
                            val digest = collectionsPagingData[index]
                            // A null item, such as a placeholder not yet loaded, renders nothing
                            // in its slot.
                            if (digest == null) return@items
                            // projectCounts serves both to select the plural form and as the
                            // formatted number. For example, 3 picks the form for three and
                            // inserts 3 into the string.
                            CollectionItemView(
                                ui = digest.images.getImage(ImageType.PREVIEW_PICTURE),
                                countSerials = pluralStringResource(
                                    id = R.plurals.plurals_count_serials,
                                    count = digest.projectCounts,
                                    digest.projectCounts
                                ),
                                collectionName = digest.title,
                                posterSize = posterSize,
                                onClick = {
                                    eventHandler(
                                        DigestsScreenEvent.DigestClick(
                                            id = digest.id,
                                            title = digest.title,
                                            position = index
                                        )
                                    )
                                }
                            )
                        }
                    }
                } else {
                    // Phones use the same item rendering in a single column, so only vertical
                    // spacing is set. The assertion relies on lazyListState existing whenever
                    // isTablet() is false.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = lazyListState!!,
                        contentPadding = PaddingValues(padding16),
                        verticalArrangement = Arrangement.spacedBy(padding16)
                    ) {
                        // As in the grid, accessing by index drives paging. The index is sent as
                        // the position in DigestClick, so positions count from the first loaded
                        // item.
                        items(collectionsPagingData.itemCount) { index ->
                            val digest = collectionsPagingData[index]
                            // A null item, such as a placeholder not yet loaded, leaves its slot
                            // empty here as well.
                            if (digest == null) return@items
                            CollectionItemView(
                                ui = digest.images.getImage(ImageType.PREVIEW_PICTURE),
                                countSerials = pluralStringResource(
                                    id = R.plurals.plurals_count_serials,
                                    count = digest.projectCounts,
                                    digest.projectCounts
                                ),
                                collectionName = digest.title,
                                posterSize = posterSize,
                                onClick = {
                                    eventHandler(
                                        DigestsScreenEvent.DigestClick(
                                            id = digest.id,
                                            title = digest.title,
                                            position = index,
                                        )
                                    )
                                }
                            )
                        }
                    }
                }

            }
        }
    }
}
