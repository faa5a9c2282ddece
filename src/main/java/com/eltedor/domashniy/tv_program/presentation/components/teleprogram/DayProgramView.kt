/*
 * Renders one tappable day chip of a TV programme schedule, as a stacked two-line column on phones
 * or as a single fixed-size "name, day" label on tablets. Both layouts take their colours from the
 * same two flags: a selected day gets a filled pink100 background with light text and no border,
 * while an unselected day gets a one-dp pink20 border. Tapping either layout hands the unchanged
 * TvProgramDay to the caller's callback. No selection state is kept here, so the caller must pass
 * a new item to change the look.
 */
package com.eltedor.domashniy.tv_program.presentation.components.teleprogram

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.tv_program.domain.models.TvProgramDay

/**
 * Only isMobile chooses the layout, and both branches get the same data and callback.
 */
@Composable
fun DayProgramItem(
    data: TvProgramDay,
    isMobile: Boolean,
    onClick: (TvProgramDay) -> Unit,
) {
    if (isMobile) {
        MobileContent(data, onClick)
    } else {
        TabletContent(data, onClick)
    }
}

@Composable
private fun MobileContent(
    data: TvProgramDay,
    onTapProgramDay: (TvProgramDay) -> Unit,
) {
    Column(
        Modifier
            .background(
                color = if (data.isSelected) AppTheme.colors.pink100 else AppTheme.colors.white,
                shape = AppTheme.shapes.large,
            )
            .modifyIf(!data.isSelected) {
                // Adds the border only for unselected days, keeping it between the background and
                // the clip in the chain.
                this.then(Modifier.border(1.dp, AppTheme.colors.pink20, AppTheme.shapes.large))
            }
            .clip(AppTheme.shapes.large)
            .rippleClickable {
                // Since clip comes earlier in the chain, the ripple stays inside the rounded
                // shape, and since padding comes later, the padded area is tappable too.
                onTapProgramDay(data)
            }
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Selection outranks the day-off flag: a selected day off still gets light text, while
        // isSelected=false with isDayOff=true gives pink100.
        Text(
            text = data.name,
            color = if (data.isSelected) AppTheme.colors.lightTxt100 else if (data.isDayOff) AppTheme.colors.pink100 else AppTheme.colors.darkTxt100,
            style = AppTheme.typography.semiBold.size14()
        )
        // The day number ignores isDayOff and only switches between light and dark text.
        Text(
            text = data.day,
            color = if (data.isSelected) AppTheme.colors.lightTxt100 else AppTheme.colors.darkTxt100,
            style = AppTheme.typography.semiBold.size14()
        )
    }
}

@Composable
private fun TabletContent(
    data: TvProgramDay,
    onTapProgramDay: (TvProgramDay) -> Unit,
) {
    // The fixed 86 by 40 dp box holds the label, and wrapContentHeight after size lets the text
    // keep its own height, centred vertically in that box. Here the unselected background is
    // lightTxt100, not white.
    Text(
        text = buildAnnotatedString {
            // Uses the same colour priority as the phone name, and the appended comma and space
            // take this colour as well.
            val color1 =
                if (data.isSelected) AppTheme.colors.lightTxt100 else if (data.isDayOff) AppTheme.colors.pink100 else AppTheme.colors.darkTxt100
            withStyle(
                style = SpanStyle(color = color1)
            ) {
                append("${data.name}, ")
            }
            withStyle(
                style = SpanStyle(
                    color = if (data.isSelected) AppTheme.colors.lightTxt100 else AppTheme.colors.darkTxt100
                )
            ) {
                append(data.day)
            }
        },
        modifier = Modifier
            .size(86.dp, 40.dp)
            .background(
                color = if (data.isSelected) AppTheme.colors.pink100 else AppTheme.colors.lightTxt100,
                shape = AppTheme.shapes.large,
            )
            .modifyIf(!data.isSelected) {
                this.then(Modifier.border(1.dp, AppTheme.colors.pink20, AppTheme.shapes.large))
            }
            .clip(AppTheme.shapes.large)
            .wrapContentHeight()
            .rippleClickable {
                onTapProgramDay(data)
            },
        textAlign = TextAlign.Center,
        style = AppTheme.typography.semiBold.size14()
    )
}

/**
 * Shows the phone layout twice with different flag values; the click lambdas are empty.
 */
@Preview
@Composable
private fun PreviewDayView() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DayProgramItem(TvProgramDay("Пн", "3", true, 1L, false), true) {
        }
        DayProgramItem(TvProgramDay("Пн", "3", false, 1L, true), true) {
        }
    }
}

/**
 * Shows the same comparison for the tablet layout.
 */
@Preview
@Composable
private fun PreviewDayViewTablet() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DayProgramItem(TvProgramDay("Пн", "3", false, 1L, true), false) {
        }
        DayProgramItem(TvProgramDay("Пн", "3", true, 1L, false), false) {
        }
    }
}
