/*
 * Draws a subscription benefits banner: a gradient card with a title and four icon-and-text
 * benefit rows, plus a heart image overlapping the card's top-right corner. The public composable
 * stacks the card and the image in one Box, a private composable renders each benefit row, and a
 * preview shows the banner with its defaults.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size20

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun SubscriptionBenefitsBanner(
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied to this outer Box, so any size or padding it sets affects
    // both the card and the heart image together.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

        // Modifier order matters here: the 11dp top padding comes before the background, so the
        // gradient starts 11dp below the Box's top and the TopEnd image pokes out above the card.
        // The later paddings come after the background, so they inset the content inside the
        // gradient.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 11.dp)
                .background(
                    brush = AppTheme.gradients.subscription,
                    shape = AppTheme.shapes.large,
                )
                .padding(vertical = 32.dp)
                .padding(start = 24.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.subscription_benefit_title),
                style = size20(AppTheme.typography.semiBold, AppTheme.colors.lightTxt100)
            )
            // The gap under the title is 24dp, and the gaps between benefit rows are 16dp.
            VSpacer(24)
            InfoItem(
                stringResource(id = R.string.subscription_info_item_first_text),
                painterResource(R.drawable.ic_adver)
            )
            VSpacer(16)
            InfoItem(
                stringResource(id = R.string.subscription_info_item_second_text),
                painterResource(R.drawable.ic_new_video)
            )
            VSpacer(16)
            InfoItem(
                stringResource(id = R.string.subscription_info_item_third_text),
                painterResource(R.drawable.ic_hearts)
            )
            VSpacer(16)
            InfoItem(
                stringResource(id = R.string.subscription_info_item_fourth_text),
                painterResource(R.drawable.ic_devices)
            )
        }
        // This image is declared after the Column, so it is drawn over the card. A null
        // description makes accessibility services skip it.
        Image(
            painter = painterResource(id = R.drawable.single_heart),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd)
        )

    }
}

@Composable
private fun InfoItem(text: String, painter: Painter) {
    // CenterVertically keeps the icon centred against the text, even when the text wraps to
    // several lines.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The white tint replaces the drawable's own colours, so every icon renders in one colour.
        Icon(painter = painter, contentDescription = null, tint = AppTheme.colors.white)
        HSpacer(16)
        Text(
            text = text,
            style = size15(AppTheme.typography.medium, AppTheme.colors.lightTxt100)
        )
    }
}

@Preview
@Composable
private fun Preview() {
    SubscriptionBenefitsBanner()
}
