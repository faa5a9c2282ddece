/*
 * Shows the subscription detail screen and wires it to its view model in both directions. UI
 * events from the content go to the view model through obtainEvent. One-off actions come back from
 * viewActions() and are collected in a single effect: NavigateToSite opens the web view route with
 * the given link and a localized title, and OnBack pops navigation.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models.DetailInfoSubscriptionScreenAction

@Composable
fun DetailInfoSubscriptionScreen(
    navigationState: NavigationState,
    isPhone: Boolean,
    model: DetailInfoSubscriptionViewModel = koinViewModel(),
) {
    // The title is resolved here during composition because stringResource is composable and
    // cannot be called inside the effect's coroutine.
    val title = stringResource(R.string.subscription_web_view_title)

    // A Unit key starts collection once when the screen enters composition, and recomposition does
    // not restart it.
    LaunchedEffect(Unit) {
        model.viewActions()
            .collectLatest { viewAction ->
                when (viewAction) {
                    is DetailInfoSubscriptionScreenAction.NavigateToSite -> {
                        navigationState.navigateTo(
                            AppRoute.WebView(viewAction.link, title)
                        )
                    }
                    DetailInfoSubscriptionScreenAction.OnBack -> {
                        navigationState.onBack()
                    }
                }
            }
    }


    // Keyed on model, so the content keeps the same handler reference across recompositions and
    // gets a new one only if the view model instance changes.
    val onEvent = remember(model) { model::obtainEvent }

    DetailInfoSubscriptionScreenContent(
        isPhone = isPhone,
        eventHandler = onEvent
    )
}
