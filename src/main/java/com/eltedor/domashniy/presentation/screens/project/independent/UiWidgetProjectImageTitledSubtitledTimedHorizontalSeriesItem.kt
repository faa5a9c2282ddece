/*
 * Describes one item of a horizontal series and draws it in Compose: a tappable thumbnail with an
 * optional duration badge, a one-line title beside it, and an optional expandable subtitle
 * underneath. The constructor values go straight into the composables. Tapping the thumbnail wraps
 * playerLink in a player-link navigation action and hands it to the supplied OnClickItem. The only
 * state kept across recompositions is the remembered interaction source and image painter.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledSubtitledTimedItem
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.tools.ExpandableText

/**
 * Every field except playerLink overrides the base item. playerLink is used only to build the
 * click action. As a data class, two items are equal when all six values match.
 */
data class UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    override val subtitle: String?,
    override val duration: String?,
    val playerLink: String,
) : BaseWidgetImageTitledSubtitledTimedItem() {

    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this thumbnail box is clickable, so taps on the title or subtitle start no
                // navigation. The ripple is bounded and stays inside the box.
                Box(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember {
                                // Remembered so the same interaction source, and with it the
                                // ripple state, survives recomposition.
                                MutableInteractionSource()
                            },
                            indication = ripple(bounded = true),
                            onClick = {
                                onClickItem.onItemClick(NavigationItem.NavigationPlayerLinkAction(playerLink))
                            }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A null images object gives the painter a null model, so the placeholder
                    // background stays visible.
                    val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))

                    // The thumbnail has a fixed size of 167 by 95 dp, and it also sets the size of
                    // the enclosing box. Clipping comes before the border and background, so both
                    // follow the 16 dp rounded shape.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .width(167.dp)
                            .height(height = 95.dp)
                            .clip(shape = RoundedCornerShape(size = 16.dp))
                            .border(1.dp, colorResource(R.color.black_5), RoundedCornerShape(16.dp))
                            .background(colorResource(R.color.placeholderColor))
                    )

                    // The badge is drawn only when duration is non-null. An empty string still
                    // produces an empty badge. It sits in the thumbnail's bottom-end corner, inset
                    // 6 dp from the side and 9 dp from the bottom.
                    duration?.let { duration ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 6.dp, vertical = 9.dp)
                                .align(alignment = Alignment.BottomEnd)
                                .clip(shape = RoundedCornerShape(size = 4.dp))
                                .background(color = colorResource(R.color.black_50)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = duration,
                                modifier = Modifier
                                    .align(alignment = Alignment.Center)
                                    .padding(start = 6.dp, top = 3.dp, end = 6.dp, bottom = 5.dp),
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }

                // Together with the title's 8 dp start padding, this leaves a 24 dp gap between
                // the thumbnail and the title text.
                Spacer(modifier = Modifier.width(16.dp))

                // A null title renders as empty text. Long titles are cut to one line with an
                // ellipsis and centred vertically against the 95 dp thumbnail.
                Text(
                    text = title ?: "",
                    modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = baseFont
                    )
                )
            }

            // The subtitle and its spacer appear only for non-blank text. A value such as "   " is
            // skipped, so no empty 8 dp gap is left below the row.
            subtitle?.let {
                if (!it.isBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    ExpandableText(text = it)
                }
            }
        }
    }
}
