/*
 * Connects the contest view model to Compose. State flows down into ContestScreenContent, user
 * events go back through obtainEvent, and one-shot actions from the model become navigation calls.
 * Koin supplies the view model unless a caller passes one in.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenAction

@Composable
fun ContestScreen(
    navigationState: NavigationState,
    isActive: Boolean,
    model: ContestViewModel = koinViewModel(),
) {
    val screenState = model.viewStates().collectAsStateWithLifecycle()

    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(key1 = Unit) {
        model.viewActions().collectLatest { action ->
            when (action) {
                ContestScreenAction.OnBackPressed -> navigationState.onBack()

                ContestScreenAction.NavigateToTabSerials -> {
                    // Switches the bottom tab to Catalog instead of pushing a new route.
                    navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                }

                is ContestScreenAction.NavigateToWebView -> {
                    navigationState.navigateTo(
                        AppRoute.WebView(
                            link = action.data.link,
                            title = action.data.title,
                        )
                    )
                }
            }
        }
    }

    // The caller's isActive flag is passed on as isFullScreen.
    ContestScreenContent(
        isFullScreen = isActive,
        state = screenState.value,
        eventHandler = model::obtainEvent,
    )
}
