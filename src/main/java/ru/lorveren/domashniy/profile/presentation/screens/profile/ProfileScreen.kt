/*
 * Connects the profile view model to its composable UI. State is collected with lifecycle
 * awareness and handed to ProfileScreenContent, and UI events return through obtainEvent. One-off
 * actions from the view model become navigation calls, an email intent or an app restart. A
 * lifecycle collector asks the view model for UpdateProfile whenever it observes the STARTED
 * state.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.utils.ActivityRestartManager
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.compose.koinViewModel
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenEvent

@Composable
internal fun ProfileScreen(navigationState: NavigationState, isPhone: Boolean, viewModel: ProfileViewModel = koinViewModel()) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // The returned State is read through value below, so the screen recomposes on each new view
    // state; collection pauses while the lifecycle is below STARTED.
    val viewState = viewModel
        .viewStates()
        .collectAsStateWithLifecycle()

    // Keyed on Unit, this effect starts once when the screen enters composition, is not restarted
    // on recomposition, and is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        owner.lifecycle.currentStateFlow.collect {
            when (it) {
                // STARTED can be reached on the way up from CREATED or down from RESUMED. Because
                // currentStateFlow is a StateFlow, a fast transition may be conflated and this
                // branch skipped for it.
                Lifecycle.State.STARTED -> {
                    viewModel.obtainEvent(ProfileScreenEvent.UpdateProfile)
                }
                Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED, Lifecycle.State.RESUMED,
                Lifecycle.State.DESTROYED,
                -> {
                    // no-op
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        // collectLatest cancels handling of a previous action if a newer one arrives before that
        // handling finishes.
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                is ProfileScreenAction.OpenWebViewScreen -> {
                    val title = action.data.title
                    val link = action.data.link
                    navigationState.navigateTo(AppRoute.WebView(link, title))
                }
                ProfileScreenAction.RestartApp -> {
                    // A fresh ActivityRestartManager is created for each restart and given the
                    // context captured from this composition.
                    ActivityRestartManager().restartApplication(context)
                }
                ProfileScreenAction.NavigateToAuthScreen -> {
                    navigationState.navigateTo(AppRoute.Authorization)
                }
                is ProfileScreenAction.NavigateToEmail -> {
                    navigationState.openEmail(action.email)
                }
                ProfileScreenAction.NavigateToPromotion -> {
                    navigationState.navigateTo(AppRoute.Promotion)
                }
                ProfileScreenAction.NavigateToEditProfileScreen -> {
                    navigationState.navigateTo(AppRoute.EditProfile)
                }
                ProfileScreenAction.NavigateToFavoriteScreen -> {
                    navigationState.navigateTo(AppRoute.Favorites)
                }
                ProfileScreenAction.NavigateToLikesScreen -> {
                    navigationState.navigateTo(AppRoute.Likes)
                }
                ProfileScreenAction.NavigateToManageSubscribeScreen -> {
                    navigationState.navigateTo(AppRoute.ManageSubscription)
                }
                ProfileScreenAction.NavigateToMoreDetailsSubscribeScreen -> {
                    navigationState.navigateTo(AppRoute.MoreDetailsSubscription)
                }
                ProfileScreenAction.NavigateToSubtitlesSettingsScreen -> {
                    navigationState.navigateTo(AppRoute.SubtitleSettings)
                }
                ProfileScreenAction.NavigateToHistoryViewed -> {
                    navigationState.navigateTo(AppRoute.HistoryViewed)
                }
            }
        }
    }
    ProfileScreenContent(
        state = viewState.value,
        isPhone = isPhone,
        eventHandler = viewModel::obtainEvent,
    )
}
