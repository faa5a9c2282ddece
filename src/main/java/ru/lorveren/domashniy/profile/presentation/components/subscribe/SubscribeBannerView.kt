/*
 * Draws a profile-screen subscription banner: a gradient card 100 dp tall pinned to the bottom of
 * a Box, holding a title and an action row, with a 111 dp heart image over its bottom-right
 * corner. The isActive flag picks both the title text and the action label. The same onClick is
 * attached to the whole card and to the action row.
 */
package ru.lorveren.domashniy.profile.presentation.components.subscribe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size16

import ru.lorveren.domashniy.feature.profile.R

/**
 * The outer Box wraps its children, so it is 111 dp tall (the image) while the card is 100 dp;
 * with both aligned to the bottom, the image rises 11 dp above the card's top edge.
 */
@Composable
fun SubscribeBannerView(
    isActive: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {

    Box(
        modifier = modifier
    ) {

        // The background is painted with the large shape, then clip keeps the ripple inside those
        // rounded corners. Padding comes after rippleClickable, so the padded area is clickable
        // too.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(100.dp)
                .background(
                    brush = AppTheme.gradients.subscription,
                    shape = AppTheme.shapes.large
                )
                .clip(AppTheme.shapes.large)
                .rippleClickable(onClick)
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 20.dp)
        ) {

            // weight(1f) gives the title all height the action row leaves, which pushes the row to
            // the card's bottom edge.
            Text(
                modifier = Modifier.weight(1f),
                text = if (isActive) {
                    stringResource(R.string.profile_screen_subscribe_active_name)
                } else {
                    stringResource(R.string.profile_screen_subscribe_name)
                },
                style = AppTheme.typography.semiBold.size16(AppTheme.colors.lightTxt100)
            )

            // The row has its own medium-shape clip and ripple, so a tap on the label shows a
            // smaller ripple than the card's, with the same onClick callback.
            Row(
                modifier = Modifier
                    .clip(AppTheme.shapes.medium)
                    .rippleClickable(onClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(
                        if (isActive) {
                            R.string.profile_screen_handle_subscribe
                        } else {
                            R.string.profile_screen_more_details
                        }
                    ).uppercase(),
                    color = AppTheme.colors.lightTxt100,
                    style = AppTheme.typography.bold.size13()
                )

                HSpacer(8)

                // No content description, since the label text beside the arrow already says what
                // the tap does.
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(R.drawable.ic_arrow_next),
                    contentDescription = null,
                    tint = AppTheme.colors.white
                )

            }
        }

        // Declared after the Column, so it is drawn over the card.
        Image(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(111.dp),
            painter = painterResource(R.drawable.heart_subscribe),
            contentDescription = null
        )
    }
}

@Preview
@Composable
private fun PreviewActive() = PreviewBox {
    SubscribeBannerView(
        isActive = true,
        modifier = Modifier.padding(horizontal = 16.dp),
        onClick = { }
    )
}

@Preview
@Composable
private fun PreviewActiveInactive() = PreviewBox {
    // Stacks both states to compare their texts.
    Column {
        SubscribeBannerView(
            isActive = true,
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = { }
        )
        SubscribeBannerView(
            isActive = false,
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = { }
        )
    }
}
