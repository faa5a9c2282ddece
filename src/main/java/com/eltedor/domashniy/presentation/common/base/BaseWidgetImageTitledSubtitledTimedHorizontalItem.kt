/*
 * Draws a horizontal card for an item with an image, a title, a subtitle and an optional duration,
 * and reports taps to the screen's click handler. The class takes its id, images and texts as
 * constructor values and overrides the abstract ones it inherits. Its one composable lays out a
 * 210dp-wide column: the image with a duration badge over its bottom-right corner, then a one-line
 * title, then a subtitle of up to two lines. A tap sends a player-link navigation action. The view
 * model argument is received but not read here.
 */
package com.eltedor.domashniy.presentation.common.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.UiWidgetPlayerLinkTimedHorizontal
import com.eltedor.domashniy.presentation.common.UiWidgetWatchVideoTimedHorizontal
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * The constructor values override the abstract members of the parent chain, so subclasses only
 * have to pass them in.
 */
abstract class BaseWidgetImageTitledSubtitledTimedHorizontalItem(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    override val subtitle: String?,
    override val duration: String?,
) : BaseWidgetImageTitledSubtitledTimedItem() {
    /**
     * Draws the card; the isPhone flag is not read, so phones and larger screens get the same
     * 210dp layout.
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        // Remembered so the same source survives recomposition and the ripple keeps tracking the
        // press state.
        val interactionSource = remember { MutableInteractionSource() }

        // The modifier is built in the class body, so `this` in the click lambda is the item, not
        // the column scope. The player link is checked first, then the player config, and an empty
        // string is sent only when neither type matches or the value is null.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true
                ),
            ) {
                // Player-link and watch-video items carry a link, their player config; others
                // navigate with an empty one
                onClickItem.onItemClick(
                    NavigationItem.NavigationPlayerLinkAction(
                        (this as? UiWidgetPlayerLinkTimedHorizontal)?.playerLink
                            ?: (this as? UiWidgetWatchVideoTimedHorizontal)?.playerConfig ?: ""
                    )
                )
            }
        ) {
            Box(
                modifier = Modifier.width(210.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // A null images object gives a null model here, and the image then shows only its
                // placeholder background.
                val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))
                // Clip comes before border and background, so the 1dp border and placeholder color
                // follow the 12dp rounded corners. Crop fills the 210x124dp box whatever the
                // source's aspect ratio.
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier
                        .width(210.dp)
                        .height(124.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.black_5),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(colorResource(id = R.color.placeholderColor)),
                    contentScale = ContentScale.Crop
                )

                // The badge is drawn only when a duration exists; its padding comes before the
                // background, so it works as a 9dp/6dp inset from the image's bottom-right corner.
                duration?.let {
                    Box(
                        modifier = Modifier
                            .padding(vertical = 9.dp, horizontal = 6.dp)
                            .align(Alignment.BottomEnd)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colorResource(id = R.color.black_50)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(start = 6.dp, end = 6.dp, top = 3.dp, bottom = 5.dp),
                        )
                    }
                }

            }

            Spacer(modifier = Modifier.height(8.dp))
            // The 8dp side padding plus the 194dp cap gives 8 + 194 + 8 = 210dp, matching the
            // image width. A null title still takes one empty line.
            Text(
                text = title ?: "",
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .widthIn(max = 194.dp),
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The 36dp minimum height means a one-line or empty subtitle still takes that height.
            Text(
                text = subtitle ?: "",
                style = MaterialTheme.typography.titleSmall,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .defaultMinSize(minHeight = 36.dp)
                    .widthIn(max = 194.dp),
                maxLines = 2
            )

        }
    }
}
