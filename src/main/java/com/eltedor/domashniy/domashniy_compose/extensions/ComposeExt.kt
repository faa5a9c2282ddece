/*
 * Helpers for Compose screens: device checks read LocalConfiguration, a lazy-list scroll centres
 * an item, and grid or list builders add full-width headers and paging spinners. The Paging
 * helpers read the refresh and append states of CombinedLoadStates to decide when to show a
 * spinner or report an error. The functions share no state and need no call order.
 */
package com.eltedor.domashniy.domashniy_compose.extensions

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

/**
 * It holds a MutableState so readers can both observe and change visibility; with no provider the
 * default starts visible.
 */
val LocalBottomNavVisibility: ProvidableCompositionLocal<MutableState<Boolean>> =
    compositionLocalOf { mutableStateOf(true) }

// Devices whose smallest width is under 600dp are treated as phones
@Composable
fun isPhoneDevice(): Boolean {
    val config = LocalConfiguration.current
    return config.smallestScreenWidthDp < 600
}

@Composable
fun isLandscape(): Boolean {
    val config = LocalConfiguration.current
    // Only ORIENTATION_LANDSCAPE counts, so portrait or an undefined orientation gives false.
    return config.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
}


/**
 * A visible item is centred by scrolling the gap between its centre and half the viewport end
 * offset: with end offset 1000 and an item at offset 700 of size 200, it scrolls by 800 - 500 =
 * 300. An item that is not visible is only brought into view by animateScrollToItem, not centred.
 */
suspend fun LazyListState.animateScrollAndCentralizeItem(index: Int) {
    val itemInfo = this.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (itemInfo != null) {
        val center = this.layoutInfo.viewportEndOffset / 2
        val childCenter = itemInfo.offset + itemInfo.size / 2
        this.animateScrollBy((childCenter - center).toFloat())
    } else {
        this.animateScrollToItem(index)
    }
}


fun LazyGridScope.header(
    content: @Composable LazyGridItemScope.() -> Unit
) {
    // maxLineSpan makes the header fill a whole row whatever the column count.
    item(
        span = { GridItemSpan(maxLineSpan) },
        content = content
    )
}

fun LazyGridScope.pagingLoading(loadStates: CombinedLoadStates) {
    // Only append loading shows the spinner, so refresh loading adds nothing here.
    if (loadStates.append == LoadState.Loading) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
            )
        }
    }
}

fun LazyListScope.pagingLoading(loadStates: CombinedLoadStates) {
    if (loadStates.append == LoadState.Loading) {
        item(
            content = {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp)
                )
            }
        )
    }
}

/**
 * Prepend errors are not counted.
 */
val <T : Any> LazyPagingItems<T>.isError: Boolean
    get() = loadState.refresh is LoadState.Error || loadState.append is LoadState.Error


val <T : Any> LazyPagingItems<T>.error: LoadState.Error?
    get() {
        // A refresh error wins over an append error; null means neither failed.
        val refreshError = loadState.refresh as? LoadState.Error
        if (refreshError != null) return refreshError

        val appendError = loadState.append as? LoadState.Error
        return appendError
    }

inline fun <T : Any> LazyGridScope.itemsPaging(
    items: LazyPagingItems<T>,
    noinline key: ((T) -> Any)? = null,
    noinline itemContent: @Composable LazyGridItemScope.(T?) -> Unit,
) = items(
    count = items.itemCount,
    key = if (key == null) null else { index -> items.peek(index)?.let { key(it) } ?: PagingPlaceholderKey(index) },
) {
    // Indexing marks the item as accessed, which can trigger loading; unloaded items arrive as
    // null.
    itemContent(items[it])
}


fun LazyGridScope.renderLoading(loadState: CombinedLoadStates, lineSpan: Int) {
    if (loadState.append is LoadState.Loading) {
        // The span comes from the caller, unlike pagingLoading, which always uses maxLineSpan.
        item(
            span = { GridItemSpan(lineSpan) },
            content = {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(48.dp)

                )
            }
        )
    }
}






/**
 * The block maps the current value to a new one, which is written once, e.g. a value of 3 with {
 * this + 1 } becomes 4.
 */
fun <T> MutableState<T>.update(block: T.() -> T) {
    val result = value.block()
    value = result
}
