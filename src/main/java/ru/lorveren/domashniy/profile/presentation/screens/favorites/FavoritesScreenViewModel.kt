/*
 * Holds the favorites screen state and turns UI events into state updates or one-shot navigation
 * actions. On creation it launches the auth-state subscription and then fills the project list
 * from the use case. The screen then gets updates through viewStates and navigation through
 * viewActions.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import android.net.Uri

import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.feature.authorization.domain.UserStateData

import ru.lorveren.domashniy.profile.domain.usecase.favorite.GetFavoritesUseCase
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenState

class FavoritesScreenViewModel(
    private val userStateData: UserStateData,
    private val favoritesUseCase: GetFavoritesUseCase
) : MVIBaseViewModel<FavoritesScreenState, FavoritesScreenAction, FavoritesScreenEvent>(
    initialState = FavoritesScreenState()
) {

    /**
     * The auth subscription is launched before the list is loaded. getFavorites is a plain call,
     * so projectsList is set before init returns.
     */
    init {
        subscribeToAuthState()
        getFavorites()
    }

    /**
     * Each event maps to exactly one handler, and most handlers only emit a navigation action.
     */
    override fun obtainEvent(viewEvent: FavoritesScreenEvent) {
        when (viewEvent) {
            is FavoritesScreenEvent.ProjectClick -> navigateToProject(viewEvent.projectId)
            is FavoritesScreenEvent.ProjectDeeplinkClick -> navigateToProjectStories(viewEvent.deepLink)
            FavoritesScreenEvent.SignInButtonClick -> navigateToAuthScreen()
            FavoritesScreenEvent.OnCatalogButtonClick -> navigateToCatalog()
            FavoritesScreenEvent.Retry -> {}
            FavoritesScreenEvent.OnBackClick -> onBackPressed(FavoritesScreenAction.OnBack)
        }
    }

    private fun subscribeToAuthState() {
        launchViewModelScope {
            // Collection lasts as long as the launched coroutine, and each emission overwrites
            // isAuthorized. Any auth state other than Authorized yields false.
            userStateData.authState.collect { authState ->
                updateState {
                    it.copy(isAuthorized = authState == UserStateData.AuthState.Authorized)
                }
            }
        }
    }

    private fun navigateToAuthScreen() = sendAction(FavoritesScreenAction.NavigateToAuth)

    private fun navigateToProject(projectId: String) =
        sendAction(FavoritesScreenAction.NavigateToProject(projectId))

    private fun navigateToProjectStories(deeplink: String) {
        // The project id is carried in the deep link's "id" query parameter
        val projectId = Uri.parse(deeplink).getQueryParameter("id") ?: return
        sendAction(FavoritesScreenAction.NavigateToProjectStories(projectId))
    }

    private fun navigateToCatalog() = sendAction(FavoritesScreenAction.NavigateToCatalog)

    private fun getFavorites() {
        // copy replaces only projectsList and keeps isAuthorized and any other fields from the
        // current state.
        updateState {
            it.copy(
                projectsList = favoritesUseCase.getFavorites()
            )
        }
    }
}
