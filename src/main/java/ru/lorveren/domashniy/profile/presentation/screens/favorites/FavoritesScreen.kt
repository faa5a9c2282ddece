/*
 * Connects the favorites view model to app navigation. The model's state is collected in a
 * lifecycle-aware way and rendered by FavoriteScreenContent. One-shot actions from the model
 * become NavigationState calls, and UI events go back to the model through obtainEvent.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState

import kotlinx.coroutines.flow.collectLatest

import org.koin.compose.viewmodel.koinViewModel

import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenAction

@Composable
fun FavoritesScreen(
    navigationState: NavigationState,
    isAuthorized: Boolean,
    model: FavoritesScreenViewModel = koinViewModel()
) {
    val state = model.viewStates().collectAsStateWithLifecycle()
    // Keyed on Unit, so the action collection starts once when the screen enters composition.
    // collectLatest cancels handling of an earlier action if a newer one arrives.
    LaunchedEffect(Unit) {
        model.viewActions().collectLatest {
            when (it) {
                FavoritesScreenAction.OnBack -> navigationState.onBack()
                // The catalog is reached by switching the bottom navigation tab, not by pushing a
                // new route.
                FavoritesScreenAction.NavigateToCatalog -> navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                is FavoritesScreenAction.NavigateToProject -> navigationState.navigateTo(AppRoute.Project(it.projectId))
                is FavoritesScreenAction.NavigateToProjectStories -> navigationState.navigateTo(AppRoute.StoriesProject(it.projectId.toInt(), 0, false, true))
                FavoritesScreenAction.NavigateToAuth -> navigationState.navigateTo(AppRoute.Authorization)
            }
        }
    }
    // The isAuthorized parameter is passed on as given, next to the state snapshot.
    FavoriteScreenContent(state.value, isAuthorized, model::obtainEvent)
}
