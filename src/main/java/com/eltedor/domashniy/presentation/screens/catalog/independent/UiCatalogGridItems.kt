/*
 * Adds a single loading indicator to a lazy grid while a paging source loads more items onto the
 * end.
 */
package com.eltedor.domashniy.presentation.screens.catalog.independent

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.eltedor.domashniy.presentation.tools.PreloadWidget

private val SaveSizeMap = mutableMapOf<String, SizeKeyParams>()

fun LazyGridScope.renderLoading(loadState: CombinedLoadStates,lineSpan:Int) {


    // Only the append state is checked, so refresh or prepend loading shows no indicator here.
    if ((loadState.append) is LoadState.Loading) {
        // Spanning lineSpan columns lets the indicator fill a whole row when given the grid's
        // column count.
        item (span = {
            GridItemSpan(lineSpan)
        }){
            PreloadWidget()
        }
    }

}
