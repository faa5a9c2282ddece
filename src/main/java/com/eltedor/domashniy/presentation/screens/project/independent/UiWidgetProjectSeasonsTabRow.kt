/*
 * Draws season tabs in a horizontally scrolling row and, once on entry, scrolls to the tab
 * matching selectedSeasonIdState. Each tab draws itself via ApplyWidgetCompose with the shared
 * viewModel, phone flag and click callback.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.screens.project.base.BaseWidgetSeasonTabItem

data class UiWidgetProjectSeasonsTabRow(

    val listOfSeason: MutableState<List<BaseWidgetSeasonTabItem>>,
    val selectedSeasonIdState : MutableState<String>
) : BaseWidgetRow() {
    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel, isPhone: Boolean,
                                              onClickItem: OnClickItem
    ) {
        val state = rememberLazyListState()
        LazyRow(
            state = state,
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The builder reads listOfSeason.value, so replacing the list recomposes the row with
            // the new count.
            items(listOfSeason.value.size) {
                listOfSeason.value[it].ApplyWidgetCompose(
                    isPhone = isPhone,
                    onClickItem = onClickItem,
                    viewModel
                )
            }
        }
        // Scroll to the selected season tab, or to the first one when nothing is selected
        LaunchedEffect(Unit) {
            // indexOfFirst gives -1 when no tab id matches. With ids [a, b, c] and selection b,
            // the index is 1.
            val index = listOfSeason.value.indexOfFirst { seasonTabItem ->
                seasonTabItem.tabId == (selectedSeasonIdState.value ?: seasonTabItem.tabId)
            }
            // A -1 index becomes 0, so an unknown id lands on the first tab. The effect is keyed
            // on Unit, so it does not run again when the selection changes.
            state.scrollToItem(index.coerceAtLeast(0), state.firstVisibleItemScrollOffset)
        }
    }

}
