/*
 * Renders one tappable day chip for a TV program day strip. On phones it uses a narrow two-line
 * layout; otherwise it uses a wider single-line one. Both layouts colour the name and day text
 * from the isSelected and isDayOff flags, and a tap hands the same TvProgramDay back to onClick.
 * Previews show selected and day-off chips.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.teleprogram

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay

@Composable
fun DayProgramItem(data: TvProgramDay, onClick: (TvProgramDay) -> Unit) {
    // The two branches share colours, shape and click handling. They differ only in chip width,
    // the separator between name and day, and the extra vertical alignment in the wider layout.
    if (isPhoneDevice()) {
        Text(
            text = buildAnnotatedString {
                withStyle(style = SpanStyle(
                    color = when {
                        // The when stops at the first true branch, so selection wins over day off:
                        // a selected day off shows a white name. isDayOff only recolours the name,
                        // never the day text.
                        data.isSelected -> appColor.white
                        data.isDayOff -> appColor.branding
                        else -> appColor.black
                    }
                )) { append(data.name) }
                // The newline puts the name above the day so both fit inside the 42dp-wide chip.
                append("\n")
                withStyle(style = SpanStyle(
                    color = when {
                        data.isSelected -> appColor.white
                        else -> appColor.black
                    }
                )) {
                    append(data.day)
                }
            },
            modifier = Modifier
                .size(42.dp, 40.dp)
                .then(Modifier.background(
                    color = when {
                        // A selected chip gets the branding fill, so its white text stays
                        // readable; every other chip is white with dark or branding text.
                        data.isSelected -> appColor.branding
                        else -> appColor.white
                    },
                    shape = RoundedCornerShape(12.dp)
                ))
                .modifyIf(!data.isSelected) {
                    // Only unselected chips get the light_branding outline. A selected chip is set
                    // apart by its fill instead.
                    this.then(Modifier.border(
                        width = 1.dp,
                        color = appColor.light_branding,
                        shape = RoundedCornerShape(12.dp)
                    ))
                }
                .clip(RoundedCornerShape(12.dp))
                .clickable(interactionSource = remember {
                    // remember keeps one interaction source across recompositions, so the bounded
                    // ripple is not reset while the chip redraws.
                    MutableInteractionSource()
                }, indication = ripple(bounded = true), onClick = { onClick(data) }),
            textAlign = TextAlign.Center,
            style = TypographyApp.semiBold.size14
        )
    } else {
        // The wider layout clips before wrapContentHeight and the -2dp offset. The 40dp chip keeps
        // its painted shape while the single text line is centred vertically and nudged up; the
        // click area follows the moved text.
        Text(
            text = buildAnnotatedString {
                withStyle(style = SpanStyle(
                    color = when {
                        data.isSelected -> appColor.white
                        data.isDayOff -> appColor.branding
                        else -> appColor.black
                    }
                )) { append("${data.name}, ") }
                withStyle(style = SpanStyle(
                    color = when {
                        data.isSelected -> appColor.white
                        else -> appColor.black
                    }
                )) {
                    append(data.day)
                }
            },
            modifier = Modifier
                .size(85.dp, 40.dp)
                .then(Modifier.background(
                    color = when {
                        data.isSelected -> appColor.branding
                        else -> appColor.white
                    },
                    shape = RoundedCornerShape(12.dp)
                ))
                .modifyIf(!data.isSelected) {
                    // The outline is the same 1dp light_branding border as in the phone layout,
                    // written with positional arguments.
                    this.then(Modifier.border(1.dp, appColor.light_branding, RoundedCornerShape(12.dp)))
                }
                .clip(RoundedCornerShape(12.dp))
                .wrapContentHeight()
                .offset(y = (-2).dp)
                .clickable(interactionSource = remember {
                    MutableInteractionSource()
                }, indication = ripple(bounded = true), onClick = { onClick(data) }),
            textAlign = TextAlign.Center,
            style = TypographyApp.semiBold.size14
        )
    }
}

@Preview
@Composable
private fun PreviewDayView() {
    // Stacks a selected chip above an unselected day off, so both colour rules can be compared.
    Column {
        DayProgramItem(
            TvProgramDay("Пн", "3", true, false),
            onClick = {}
        )
        DayProgramItem(
            TvProgramDay("Пн", "3", false, true),
            onClick = {}
        )
    }
}

@Preview
@Composable
private fun PreviewDayViewTablet() {
    Column {
        // Same two states in the opposite order. Which layout shows depends on what isPhoneDevice
        // reports for the preview.
        DayProgramItem(
            TvProgramDay("Пн", "3", false, true),
            onClick = {}
        )
        DayProgramItem(
            TvProgramDay("Пн", "3", true, false),
            onClick = {}
        )
    }
}
