/*
 * Displays a single story's detail screen by driving a phone or tablet layout from the view
 * model's state flow and sending user input back as events. A load event is sent whenever the
 * arguments change. A separate one-shot action stream is turned into navigation calls. A favourite
 * snackbar is shown for each new request found in the state, and the view model is told once it
 * has been shown. An auth dialog is drawn over everything while the state asks for it.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil3.ImageLoader

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.FavoriteSnackBar
import com.eltedor.domashniy.domashniy_compose.components.dialogs.AuthDialog
import com.eltedor.domashniy.domashniy_compose.components.snackbar.rememberDomSnackBarState
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.extensions.update
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.args.StoryDetailArgs

import kotlinx.coroutines.flow.collectLatest

import org.koin.compose.koinInject

/**
 * The image loader comes from Koin unless the caller passes one, and isPhone alone decides which
 * layout is used.
 */
@Composable
fun StoryDetailScreen(
    args: StoryDetailArgs,
    navigationState: NavigationState,
    viewModel: StoryScreenViewModel,
    isPhone: Boolean,
    loader: ImageLoader = koinInject()
) {
    // Collection pauses while the lifecycle is below STARTED, so state emitted in the background
    // is picked up on return.
    val uiState = viewModel.viewStates().collectAsStateWithLifecycle()
    val bottomNavVisibility = LocalBottomNavVisibility.current

    val snackBarState = rememberDomSnackBarState()
    // This is a copy of the last request's flag, so the snackbar keeps its value until the next
    // request arrives.
    val favoriteSnackBarIsFavorite = remember { mutableStateOf(false) }

    // Истина, если открыт диалог авторизации или текущий маршрут уже не StoryDetail.
    val isAuthOrOtherRoute = uiState.value.isShowAuth ||
        navigationState.currentRoute !is AppRoute.StoryDetail

    // Скрываем нижнюю навигацию, пока экран открыт, и возвращаем её при уходе.
    DisposableEffect(bottomNavVisibility) {
        bottomNavVisibility.value = false
        // Keying on the visibility holder means that if the holder instance changes, the old one
        // is restored and the new one is hidden.
        onDispose { bottomNavVisibility.value = true }
    }

    // Инициализация данных
    LaunchedEffect(args) {
        // This reruns for each new args value, and again every time the screen re-enters
        // composition.
        viewModel.obtainEvent(StoryScreenContract.StoryScreenEvent.LoadData(args))
    }

    LaunchedEffect(Unit) {
        // The Unit key keeps one collector for the screen's lifetime. With collectLatest, a newer
        // action cancels an unfinished handler for the previous one.
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                StoryScreenContract.StoryScreenAction.OnBack -> navigationState.onBack()
                StoryScreenContract.StoryScreenAction.NavigateToAuth ->
                    navigationState.navigateTo(AppRoute.Authorization)
                is StoryScreenContract.StoryScreenAction.OpenUrl ->
                    navigationState.navigateTo(AppRoute.WebView(action.url, action.title))
            }
        }
    }

    // Снекбар избранного показывается при каждом новом запросе из состояния,
    // после чего запрос помечается как показанный.
    val favoriteSnackBarRequest = uiState.value.favoriteSnackBarRequest
    LaunchedEffect(favoriteSnackBarRequest) {
        // Reads the live state rather than the key, and a null request, such as after clearing,
        // does nothing.
        val request = uiState.value.favoriteSnackBarRequest ?: return@LaunchedEffect
        favoriteSnackBarIsFavorite.value = request.isFavorite
        // The flag is set before showing so the snackbar renders the matching text. The request id
        // is then reported so the same request is not shown twice.
        snackBarState.update { copy(isShow = true) }
        viewModel.obtainEvent(StoryScreenContract.StoryScreenEvent.FavoriteSnackBarShown(request.id))
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Both layouts get identical inputs; isAuthOrOtherRoute is passed positionally as the
        // third argument.
        if (isPhone) {
            StoryScreenDetailContentPhone(
                state = uiState.value,
                imageLoader = loader,
                isAuthOrOtherRoute,
                onEvent = viewModel::obtainEvent,
                modifier = Modifier
            )
        } else {
            StoryScreenDetailContentTablet(
                state = uiState.value,
                imageLoader = loader,
                isAuthOrOtherRoute,
                onEvent = viewModel::obtainEvent,
                modifier = Modifier
            )
        }

        // Declared after the content inside the Box, so it draws above it, capped at 460dp wide on
        // large screens.
        FavoriteSnackBar(
            state = snackBarState,
            isFavorite = favoriteSnackBarIsFavorite.value,
            modifier = Modifier
                .widthIn(max = 460.dp)
                .align(Alignment.TopCenter)
        )
    }

    // Показ авторизации поверх экрана
    if (uiState.value.isShowAuth) {
        val title = stringResource(R.string.project_screen_auth_dialog_title)
        val subTitle = stringResource(R.string.project_screen_auth_dialog_subtitle)
        // The dialog does not close itself: each callback only sends its own event, and visibility
        // follows isShowAuth.
        AuthDialog(
            title = title,
            subtitle = subTitle,
            onDismissDialog = {
                viewModel.obtainEvent(StoryScreenContract.StoryScreenEvent.DismissAuthDialog)
            },
            onAuthClick = {
                viewModel.obtainEvent(StoryScreenContract.StoryScreenEvent.OnAuthDialogClick)
            },
            onCancelClick = {
                viewModel.obtainEvent(StoryScreenContract.StoryScreenEvent.OnCancelAuthClick)
            }
        )
    }
}
