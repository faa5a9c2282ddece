/*
 * Draws a shadowed banner for the subscription-management screen that switches between an active
 * and an inactive layout, with an animated transition, according to isActive. Each layout shows a
 * title and one button. A button click becomes a ManageSubscriptionScreenEvent passed to the
 * caller's eventHandler. The banner keeps no state, so the caller must supply the new isActive
 * value after handling the event.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.components.BoxShadow
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenEvent

/**
 * The only entry point for callers; the two state layouts and the previews below are private to
 * this file.
 */
@Composable
internal fun ManageSubscriptionBanner(
    isActive: Boolean,
    eventHandler: (ManageSubscriptionScreenEvent) -> Unit,
) {
    BoxShadow {
        // While the transition runs, the outgoing and incoming content are both composed, so the
        // body must branch on targetActive and not on isActive, or the outgoing layout would show
        // the new state.
        AnimatedContent(isActive) { targetActive ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .padding(top = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A when over a Boolean with both true and false listed needs no else branch.
                when (targetActive) {
                    true -> ActiveSubscriptionState(
                        onDisableAutoRenewalClick = {
                            eventHandler(ManageSubscriptionScreenEvent.DisableAutoRenewalClick)
                        },
                    )
                    false -> InactiveSubscriptionState(
                        onEnableAutoRenewalClick = {
                            eventHandler(ManageSubscriptionScreenEvent.EnableAuthRenewalClick)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun ActiveSubscriptionState(onDisableAutoRenewalClick: () -> Unit) {
    Text(
        text = stringResource(R.string.manage_subscription_active_title),
        style = AppTheme.typography.semiBold.size18(),
    )
    VSpacer(20)
    // The active state offers a text-style button to turn auto-renewal off, while the inactive
    // state uses the filled BrandingButton to turn it on.
    BrandingTextButton(
        modifier = Modifier.wrapContentWidth(),
        text = stringResource(R.string.manage_subscription_disable_auto_renewal),
        onClick = {
            onDisableAutoRenewalClick.invoke()
        },
    )
}

@Composable
private fun InactiveSubscriptionState(onEnableAutoRenewalClick: () -> Unit) {
    Text(
        text = stringResource(R.string.manage_subscription_inactive_title),
        style = AppTheme.typography.semiBold.size18(),
    )
    VSpacer(20)
    BrandingButton(
        modifier = Modifier.wrapContentWidth(),
        text = stringResource(R.string.manage_subscription_enable_button),
        onClick = {
            onEnableAutoRenewalClick.invoke()
        },
    )
}

/**
 * The previews pass a no-op handler, so clicks in the preview do nothing.
 */
@Preview
@Composable
private fun PreviewPhoneActive() {
    ManageSubscriptionBanner(
        isActive = true,
        eventHandler = {},
    )
}

@Preview
@Composable
private fun PreviewPhoneInactive() {
    ManageSubscriptionBanner(
        isActive = false,
        eventHandler = {},
    )
}
