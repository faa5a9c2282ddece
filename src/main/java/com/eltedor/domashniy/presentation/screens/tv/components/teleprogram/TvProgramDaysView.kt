/*
 * Shows TV program days as a horizontally scrolling row with one item per day, and reports clicks
 * through onClickDayItem. The caller owns the LazyListState, so it can read or keep the scroll
 * position, and a one-time effect scrolls that state when the row first appears. isShowShadow
 * decides whether a shadow in the branding colour is added to the row.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.teleprogram

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay
import kotlinx.coroutines.launch

@Composable
fun TvProgramDaysView(
    days: List<TvProgramDay>,
    isShowShadow: Boolean,
    lazyListState: LazyListState,
    onClickDayItem: (TvProgramDay) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // On first composition, scroll the day row to the item at index 4 with a 15px offset
    LaunchedEffect(Unit) {
        // The scroll runs in the scope from rememberCoroutineScope, which lasts as long as this
        // composable stays in composition.
        coroutineScope.launch { lazyListState.animateScrollToItem(4, 15) }
    }

    LazyRow(
        state = lazyListState,
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .modifyIf(isShowShadow) {
                then(
                    Modifier.coloredShadow(
                        color = appColor.branding,
                        alpha = 0.05f,
                        shadowRadius = 5.dp,
                        offsetY = 5.dp
                    )
                )
            }
            .background(appColor.white),
    ) {

        items(
            days,
            key = { it.day }
        ) {
            DayProgramItem(it, onClickDayItem)
        }

    }

}
