/*
 * Draws the subscription details screen: a fixed toolbar, then a scrollable column with a benefits
 * banner, a description and a button to the website. User actions leave the composable only as
 * DetailInfoSubscriptionScreenEvent values passed to eventHandler, so the caller owns navigation.
 * isPhone switches the banner padding and the description width, and three previews render it in
 * both modes.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.components.SubscriptionBenefitsBanner
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models.DetailInfoSubscriptionScreenEvent

@Composable
fun DetailInfoSubscriptionScreenContent(
    isPhone: Boolean,
    eventHandler: (DetailInfoSubscriptionScreenEvent) -> Unit,
) {
    // The outer column fills the screen on a white background and holds both the toolbar and the
    // scrolling part.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val subscription = stringResource(R.string.subscription_text)

        // The toolbar's back action is reported as OnBack rather than handled here.
        ToolbarShadow(subscription) { eventHandler(DetailInfoSubscriptionScreenEvent.OnBack) }

        VSpacer(32)

        // Only this inner column scrolls, so the toolbar above stays in place; its width is capped
        // at 460dp, so on a wide screen the content stays a centered strip.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .widthIn(max = 460.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Horizontal padding is applied on phones only
            SubscriptionBenefitsBanner(
                modifier = Modifier.modifyIf(isPhone) {
                    then(Modifier.padding(horizontal = 16.dp))
                }
            )

            VSpacer(48)
            // Description width is 300dp when isPhone is true and 400dp otherwise, both within the
            // 460dp cap.
            Text(
                text = stringResource(R.string.subscription_screen_description),
                modifier = Modifier.width(if (isPhone) 300.dp else 400.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.semiBold.size18(),
            )

            VSpacer(38)
            // A click emits NavigateToSiteClick; opening the site is left to the event handler.
            BrandingButton(
                text = stringResource(R.string.subscription_screen_go_to_site),
                modifier = Modifier
                    .width(300.dp),
                onClick = { eventHandler(DetailInfoSubscriptionScreenEvent.NavigateToSiteClick) }
            )
        }
    }
}

/**
 * The phone preview passes true, so the banner gets 16dp side padding and the text is 300dp wide.
 */
@Preview
@Composable
private fun PreviewPhone() {
    DetailInfoSubscriptionScreenContent(true) { }
}

/**
 * Passing false renders the tablet layout with an unpadded banner and 400dp text.
 */
@Preview
@Composable
private fun PreviewTabletPort() {
    DetailInfoSubscriptionScreenContent(false) { }
}

@Preview
@Composable
private fun PreviewTabletLand() {
    DetailInfoSubscriptionScreenContent(false) { }
}
