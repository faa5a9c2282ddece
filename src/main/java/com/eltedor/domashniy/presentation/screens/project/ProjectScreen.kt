/*
 * Shows one project as a Compose screen that connects a view model to navigation. One-shot actions
 * from the view model's action stream are collected once and turned into navigation calls or a
 * snackbar. Render state is collected with lifecycle awareness and decides between content, error
 * widget, bottom sheets and auth dialog. User input goes back to the view model only through
 * obtainEvent. The view model's flags decide whether the sheets open, and each sheet is composed
 * while its own sheet state reports visible.
 */
package com.eltedor.domashniy.presentation.screens.project

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.AnimatedScreenLoading
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.DescriptionBottomSheet
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.LaunchStateHandleBottomSheet
import com.eltedor.domashniy.domashniy_compose.components.dialogs.AuthDialog
import com.eltedor.domashniy.domashniy_compose.components.snackbar.rememberDomSnackBarState
import com.eltedor.domashniy.domashniy_compose.extensions.update
import com.eltedor.domashniy.domashniy_compose.utils.ComposableLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenAction
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.ui_components.ProjectAllSeriesBottomSheet
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ProjectScreen(
    navigationState: NavigationState,
    isPhone: Boolean,
    viewModel: ProjectScreenViewModel,
) {
    val descriptionSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val allSeriesSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val snackBarState = rememberDomSnackBarState()
    // Holds the favorite flag shown by the snackbar. Both the view-model action and the content
    // callback write it, so the latest writer wins.
    val favoriteSnackBarIsFavorite = remember { mutableStateOf(false) }

    // A null key starts this collector once when the screen enters composition; recomposition does
    // not restart it. collectLatest cancels a still-running handler when a newer action arrives.
    LaunchedEffect(key1 = null) {
        viewModel.viewActions().collectLatest {
            when (it) {
                ProjectScreenAction.OnBack -> {
                    navigationState.onBack()
                }

                is ProjectScreenAction.PlayTrack -> {
                    navigationState.openPlayer(
                        it.trackId,
                        it.isResetProgress
                    )
                }

                ProjectScreenAction.NavigateToAuth -> {
                    navigationState.navigateTo(AppRoute.Authorization)
                }

                is ProjectScreenAction.ShowFavoriteActionSnackBar -> {
                    // The flag is set before the snackbar is shown, so the snackbar renders with
                    // the matching favorite state.
                    favoriteSnackBarIsFavorite.value = it.isFavorite
                    snackBarState.update { copy(isShow = true) }
                }
            }
        }
    }

    // The default minimum state is STARTED, so state updates stop being collected while the screen
    // is in the background.
    val screenState by viewModel.viewStates().collectAsStateWithLifecycle()

    // Управление показом BottomSheets
    LaunchStateHandleBottomSheet(
        isShow = screenState.isShowDescriptionDialog,
        sheetState = descriptionSheetState
    )
    LaunchStateHandleBottomSheet(
        isShow = screenState.isShowAllSeriesDialog,
        sheetState = allSeriesSheetState
    )

    // Runs on every ON_START, including the first one and each return from another route such as
    // authorization. CheckLogicAfterAuth is sent before reloadContent, so the view model sees that
    // event ahead of the reload.
    ComposableLifecycle { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                viewModel.obtainEvent(ProjectScreenEvent.CheckLogicAfterAuth)
                viewModel.reloadContent()
            }

            else -> {}
        }
    }

    // Any non-null error replaces the whole content, and the loading animation applies only when
    // there is no error.
    if (screenState.error == null) {
        AnimatedScreenLoading(visible = screenState.isLoading) {
            ProjectScreenContent(
                isPhone = isPhone,
                navigationState = navigationState,
                shackBarState = snackBarState,
                isSnackBarVisible = favoriteSnackBarIsFavorite.value,
                onWidgetFavoriteActionSuccess = {
                    favoriteSnackBarIsFavorite.value = it
                    snackBarState.update { copy(isShow = true) }
                },
                state = screenState,
                eventHandler = viewModel::obtainEvent
            )
        }
    } else {
        ExceptionWidget(
            exceptionType =
                if (screenState.error is AppException.NetworkException) {
                    ExceptionType.NetworkException
                } else {
                    ExceptionType.CommonException
                },
            screen = "project",
            onBackClick = navigationState::onBack,
            onRetryClick = { viewModel.obtainEvent(ProjectScreenEvent.RetryLoading) }
        )
    }

    // The sheet is composed based on the sheet state's visibility, not on the flag. It stays in
    // composition until the sheet state reports hidden, even after isShowDescriptionDialog turns
    // false.
    if (descriptionSheetState.isVisible) {
        DescriptionBottomSheet(
            title = screenState.projectHeaderData.title,
            year = screenState.aboutProjectEntity.year,
            country = screenState.aboutProjectEntity.country,
            genre = screenState.aboutProjectEntity.genre,
            ageLimit = screenState.aboutProjectEntity.age,
            description = screenState.aboutProjectEntity.description.orEmpty(),
            sheetState = descriptionSheetState
        ) {
            // The dismissal is reported to the view model, which owns isShowDescriptionDialog. The
            // flag is cleared there, not here.
            viewModel.obtainEvent(ProjectScreenEvent.DismissDescriptionDialog)
        }
    }

    if (allSeriesSheetState.isVisible) {
        // A null tab list becomes empty. Sheet events go straight to obtainEvent, the same handler
        // the content uses.
        ProjectAllSeriesBottomSheet(
            isPhone = isPhone,
            seriesFlow = screenState.allSeriesFlow,
            tabs = screenState.allSeriesTabItems.orEmpty(),
            sheetState = allSeriesSheetState,
            eventHandler = viewModel::obtainEvent
        )
    }

    // The dialog has no sheet state, so it appears and disappears directly with the flag. Each of
    // its three buttons sends its own distinct event.
    if (screenState.isShowAuth) {
        AuthDialog(
            title = stringResource(R.string.project_screen_auth_dialog_title),
            subtitle = stringResource(R.string.project_screen_auth_dialog_subtitle),
            onDismissDialog = {
                viewModel.obtainEvent(ProjectScreenEvent.DismissAuthDialog)
            },
            onAuthClick = {
                viewModel.obtainEvent(ProjectScreenEvent.OnAuthDialogClick)
            },
            onCancelClick = {
                viewModel.obtainEvent(ProjectScreenEvent.OnCancelAuthClick)
            }
        )
    }
}
