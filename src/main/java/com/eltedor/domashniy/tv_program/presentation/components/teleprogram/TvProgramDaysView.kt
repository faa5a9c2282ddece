/*
 * Shows the TV program days as a horizontal strip whose items are drawn by DayProgramItem and
 * report taps through onClickDayItem. The caller owns lazyListState, so the scroll position is
 * kept across recompositions.
 */
package com.eltedor.domashniy.tv_program.presentation.components.teleprogram

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.tv_program.domain.models.TvProgramDay

import kotlinx.coroutines.delay

@Composable
fun TvProgramDaysView(
    days: List<TvProgramDay>,
    isPhone: Boolean,
    lazyListState: LazyListState,
    onClickDayItem: (TvProgramDay) -> Unit,
) {

    // Keyed on Unit, so this runs once when the view enters composition, not again when days
    // changes.
    LaunchedEffect(Unit) {
        delay(100)
        // Scrolls item index 4 to the start of the row, offset by 15 pixels.
        lazyListState.animateScrollToItem(4, 15)
    }

    LazyRow(
        state = lazyListState,
        modifier = Modifier
            .fillMaxWidth()
            .coloredShadow(
                color = AppTheme.colors.pink100,
                alpha = 0.05f,
                borderRadius = 5.dp,
                shadowRadius = 5.dp
            ).background(AppTheme.colors.white),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each item is keyed by its day, so days must be unique; a duplicate key makes LazyRow
        // throw.
        items(days, key = {
            it.day
        }) { day ->
            DayProgramItem(day, isPhone, onClickDayItem)
        }
    }
}
