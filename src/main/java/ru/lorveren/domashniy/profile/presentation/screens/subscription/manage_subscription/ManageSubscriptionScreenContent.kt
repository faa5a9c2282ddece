/*
 * Renders the manage-subscription screen from a ManageSubscriptionScreenState and reports user
 * actions only by passing ManageSubscriptionScreenEvent values to eventHandler. The toolbar's back
 * action sends OnBackClick. Below it, state.screenState selects a loading indicator, an error
 * widget or the private Content body. Content reads autoRenewing, subscriptionCost, currency and
 * activeSubscriptionDate from that same state.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.extensions.formatMoney
import com.eltedor.domashniy.utils.exceptions.AppException
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.components.ManageSubscriptionBanner
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenState

/**
 * Holds no remembered values, so only recomposing with a new state changes what is shown.
 */
@Composable
fun ManageSubscriptionScreenContent(
    state: ManageSubscriptionScreenState,
    eventHandler: (ManageSubscriptionScreenEvent) -> Unit
) {

    // Centers its children horizontally, which keeps the width-capped Content centered on wide
    // screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Sits outside AnimatedContent, so the toolbar and its back action stay visible in the
        // loading, error and default states.
        ToolbarShadow(
            stringResource(R.string.subscription_text),
            onNavigationClick = {
                eventHandler(ManageSubscriptionScreenEvent.OnBackClick)
            }
        )

        // The transition is keyed on screenState alone. A change to another field while
        // screenState stays the same recomposes the current branch without an animated switch.
        AnimatedContent(state.screenState) {
            when (it) {
                ManageSubscriptionScreenState.ScreenState.Loading -> LoadingContent()
                ManageSubscriptionScreenState.ScreenState.Default -> Content(
                    state = state,
                    eventHandler = eventHandler
                )
                ManageSubscriptionScreenState.ScreenState.Error -> {
                    // Only AppException.NetworkException selects the network variant. Any other
                    // error, including a null one, falls through to CommonException.
                    val isNetworkException = state.error is AppException.NetworkException
                    ExceptionWidget(
                        if (isNetworkException) ExceptionType.NetworkException
                        else ExceptionType.CommonException,
                        screen = "profile",
                        onBackClick = {
                            eventHandler(ManageSubscriptionScreenEvent.OnBackClick)
                        },
                        onRetryClick = {
                            eventHandler(ManageSubscriptionScreenEvent.RetryRenew)
                        }
                    )
                }
            }
        }

    }

}

@Composable
private fun Content(
    state: ManageSubscriptionScreenState,
    eventHandler: (ManageSubscriptionScreenEvent) -> Unit
) {

    // Caps the body at 460 dp. On a tablet the parent Column centers this narrower block.
    Column(
        modifier = Modifier.widthIn(max = 460.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        VSpacer(height = 40)

        // The banner gets eventHandler directly, so its events reach the caller without passing
        // through this composable.
        ManageSubscriptionBanner(state.autoRenewing, eventHandler)

        VSpacer(height = 16)

        // Labels and values sit in two separate columns. Each label lines up with its value only
        // because both columns use the same text size and the same spacer height between items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {

            Column(
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.manage_subscription_coast_subscription),
                    style = AppTheme.typography.medium.size15()
                )

                VSpacer(height = 16)

                Text(
                    text = stringResource(R.string.manage_subscription_subs_active_to),
                    style = AppTheme.typography.medium.size15()
                )
            }

            // Takes the leftover row width, pushing the value column to the right edge inside the
            // 16 dp padding.
            FillSpacer()

            Column(
                horizontalAlignment = Alignment.End
            ) {
                // The cost is formatted together with state.currency. The previews pass 79 and
                // leave currency at its default.
                Text(
                    text = state.subscriptionCost.formatMoney(state.currency),
                    textAlign = TextAlign.Right,
                    style = AppTheme.typography.semiBold.size15()
                )


                VSpacer(height = 16)

                // The date string is shown as given, with no formatting here.
                Text(
                    text = state.activeSubscriptionDate,
                    textAlign = TextAlign.Right,
                    style = AppTheme.typography.semiBold.size15()
                )
            }

        }


    }

}

@Preview
@Composable
private fun PreviewPhoneActive() {
    // Only autoRenewing and subscriptionCost are set. Every other field, screenState included,
    // takes the class defaults, and those defaults decide which branch the preview renders.
    val state = ManageSubscriptionScreenState(
        autoRenewing = true,
        subscriptionCost = 79
    )
    ManageSubscriptionScreenContent(
        state = state,
        eventHandler = {}
    )
}

@Preview(device = Devices.TABLET)
@Composable
private fun PreviewTabletActive() {
    // Uses the same state as the phone preview, so only the device changes and the 460 dp cap
    // becomes visible.
    val state = ManageSubscriptionScreenState(
        autoRenewing = true,
        subscriptionCost = 79
    )
    ManageSubscriptionScreenContent(
        state = state,
        eventHandler = {}
    )
}

@Preview
@Composable
private fun PreviewPhoneInactive() {
    // Differs from the active previews only in autoRenewing, which in this file only
    // ManageSubscriptionBanner reads.
    val state = ManageSubscriptionScreenState(
        autoRenewing = false,
        subscriptionCost = 79
    )
    ManageSubscriptionScreenContent(
        state = state,
        eventHandler = {}
    )
}

@Preview(device = Devices.TABLET)
@Composable
private fun PreviewTabletInactive() {
    val state = ManageSubscriptionScreenState(
        autoRenewing = false,
        subscriptionCost = 79
    )
    ManageSubscriptionScreenContent(
        state = state,
        eventHandler = {}
    )
}
