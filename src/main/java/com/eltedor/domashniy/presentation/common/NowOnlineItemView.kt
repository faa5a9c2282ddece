/*
 * Renders one row of a now-online listing as a 60dp-tall white card with a pink-tinted drop
 * shadow. The left column shows the start time; the right column shows a title and subtitle. When
 * isLive is true, the time turns pink and a live label appears under it. The caller supplies all
 * text and the click handler, and the composable keeps no state of its own.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size10
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18

@Composable
fun NowOnlineItemView(
    isCompact: Boolean,
    timeStart: String,
    isLive: Boolean,
    title: String,
    subTitle: String,
    onClick: () -> Unit
){
    // The drop shadow comes first in the modifier chain, so it is drawn around the size that
    // widthIn and height settle on. widthIn sets only an upper bound, so a row with short texts
    // can be narrower than 295dp (compact) or 336dp. Because the click modifier comes before the
    // background, taps anywhere in the row call onClick, without a ripple.
    Row(
        modifier = Modifier.dropShadow(
            RoundedCornerShape(16.dp),
            Shadow(
                radius = 16.dp,
                color = AppTheme.colors.pink100,
                offset = DpOffset(4.dp, 4.dp),
                alpha = 0.12f
            )
        )
            .widthIn(max = if (isCompact) 295.dp else 336.dp)
            .height(60.dp)
            .noRippleClickable(onClick)
            .background(AppTheme.colors.white, AppTheme.shapes.large), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 10.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ){

             // The live branch stacks two texts in the 60dp card, the time and the label, both
             // pink. The other branch shows only the time, in the dark text colour.
             if (isLive){
                 Text(
                     text = timeStart,
                     style = AppTheme.typography.semiBold.size18(
                         AppTheme.colors.pink100
                     )
                 )
                 Text(
                     text = "В ЭФИРЕ",
                     style = AppTheme.typography.bold.size10(
                         AppTheme.colors.pink100
                     )
                 )
             }else{
                 Text(
                     text = timeStart,
                     style = AppTheme.typography.semiBold.size18(
                         AppTheme.colors.darkTxt100
                     )
                 )}
        }
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 17.dp, end = 10.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ){

            // maxLines = 1 with an ellipsis keeps the title and subtitle to one line each, so both
            // fit the fixed height. A long title is cut once the row reaches its width cap.
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.semiBold.size16(
                    AppTheme.colors.darkTxt100
                )
            )
            Text(
                text = subTitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.medium.size12(
                    AppTheme.colors.darkTxt100
                )
            )
        }
    }
}


@Composable
@Preview
fun NowOnlineItemViewPreview(){
    // The preview shows the compact, live variant with a long title, which exercises the 295dp cap
    // and the ellipsis.
    NowOnlineItemView(
        isCompact = true,
        timeStart = "9:00",
        isLive = true,
        title = "По делам несовершеннолетних",
        subTitle = "1 сезон 256 серия" ,
        onClick = {})
}
