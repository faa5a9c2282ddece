/*
 * Measures how much of a lazy-list item lies inside the viewport and filters visible items by that
 * percentage.
 */
package com.eltedor.domashniy.utils

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

fun LazyListState.visibilityPercent(info: LazyListItemInfo): Float {
    val cutTop = kotlin.math.max(0, layoutInfo.viewportStartOffset - info.offset)
    val cutBottom = kotlin.math.max(0, info.offset + info.size- layoutInfo.viewportEndOffset)
    // Example: an item of size 200 starting 50 px before viewportStartOffset gives cutTop 50 and
    // 75%.
    return kotlin.math.max(0f, 100f - (cutTop + cutBottom) * 100f / info.size)
}

fun LazyListState.visibleItems(itemVisiblePercentThreshold: Float): List<LazyListItemInfo> {
    val fullyVisibleItemsInfo = layoutInfo.visibleItemsInfo.toMutableList()
    return fullyVisibleItemsInfo.filter { visibilityPercent(it) >= itemVisiblePercentThreshold }
}
