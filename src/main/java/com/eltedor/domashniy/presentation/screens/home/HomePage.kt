/*
 * Renders the home screen and connects its view model to navigation, the notification permission
 * prompt and the screen lifecycle. HomePage forwards UI and lifecycle events to HomePageViewModel
 * through obtainEvent. It collects the view model's one-off actions to navigate or open the
 * project notification sheet, and draws its state with an error overlay when the state carries an
 * error. On start it may request POST_NOTIFICATIONS through checkPush, and a granted result is
 * reported to MindboxRuntime. The root view model is scoped to the hosting activity, so other
 * screens in that activity share it, while the home view model uses the default owner.
 */
package com.eltedor.domashniy.presentation.screens.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.ImageLoader
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.ComposableLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.activities.MainActivity
import com.eltedor.domashniy.presentation.screens.RootScreenViewModel
import com.eltedor.domashniy.presentation.screens.home.components.ProjectNotificationBottomSheet
import com.eltedor.domashniy.presentation.screens.home.components.rememberProjectNotificationState
import com.eltedor.domashniy.presentation.screens.home.models.HomePageAction
import com.eltedor.domashniy.presentation.screens.home.models.HomePageEvent
import com.eltedor.domashniy.services.MindboxRuntime
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import kotlin.time.Duration.Companion.milliseconds

/**
 * Calls onStartLauncher only when the permission is not granted and the device runs API 33 or
 * later, since POST_NOTIFICATIONS became a runtime permission there; on API 32 nothing is launched
 * even if the check reports denied.
 */
private fun checkPush(
    context: Context,
    onStartLauncher: () -> Unit,
) {
    val hasPermission =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED

    if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        onStartLauncher()
    }
}

/**
 * isSelected is passed on as isLarge to HomeContent and as brandingButton to the sheet; the
 * default rootViewModel casts the current activity to ComponentActivity, which throws if the host
 * is not one.
 */
@Composable
fun HomePage(
    navigationState: NavigationState,
    isSelected: Boolean,
    rootViewModel: RootScreenViewModel =
        koinViewModel(
            viewModelStoreOwner = LocalActivity.current as ComponentActivity,
        ),
    viewModel: HomePageViewModel = koinViewModel(),
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // The callback tells the view model the sheet was closed, so its state can follow the sheet's
    // dismissal.
    val notificationProjectBottomSheetState =
        rememberProjectNotificationState {
            viewModel.obtainEvent(HomePageEvent.ProjectNotificationBottomSheetClosed)
        }

    // A safe cast: outside MainActivity this is null, so the permission result is not reported and
    // checkPush is skipped on start.
    val mainActivity =
        LocalActivity.current as? MainActivity

    // Only a granted result is reported; a denial changes nothing here, so the next ON_START may
    // prompt again.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted && mainActivity != null) {
                MindboxRuntime.updateNotificationPermissionStatus(mainActivity)
            }
        }

    val bottomNavVisibility = LocalBottomNavVisibility.current
    // Runs once when HomePage enters composition, forcing the bar visible, which also starts the
    // guide timer below.
    LaunchedEffect(Unit) { bottomNavVisibility.value = true }

    // Показать гайд
    LaunchedEffect(bottomNavVisibility.value) {
        // This effect restarts whenever bottom nav visibility changes, which cancels a pending
        // delay. The guide flag is set only if the bar stays visible for 500 ms and the lifecycle
        // state is at least STARTED. RESUMED also matches this check.
        delay(500.milliseconds)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            bottomNavVisibility.value
        ) {
            viewModel.obtainEvent(HomePageEvent.GuideSetFlag)
        }
    }

    // ON_START fires on every return to the foreground, so ScreenStarted and the permission check
    // repeat each time; ON_PAUSE clears the guide flag so the timer above can set it again.
    ComposableLifecycle { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> rootViewModel.toInitialized()
            Lifecycle.Event.ON_START -> {
                viewModel.obtainEvent(HomePageEvent.ScreenStarted)
                mainActivity?.applicationContext?.let {
                    checkPush(
                        context = it,
                        onStartLauncher = { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                    )
                }
            }

            Lifecycle.Event.ON_PAUSE -> viewModel.obtainEvent(HomePageEvent.GuideClearFlag)
            else -> {}
        }
    }

    // The constant key starts collection once and keeps it for the composition's lifetime;
    // collectLatest cancels an action's handling if a newer action arrives first.
    LaunchedEffect(null) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                HomePageAction.NavigateToSearch -> navigationState.navigateTo(AppRoute.Search)
                is HomePageAction.NavigateToProject -> navigationState.navigateTo(AppRoute.Project(action.projectId))
                is HomePageAction.ShowNotificationProjectBottomSheet -> {
                    // The project is set before expanding, so the sheet opens showing the new
                    // item.
                    notificationProjectBottomSheetState.setProject(action.projectNotificationItem)
                    notificationProjectBottomSheetState.expand()
                }
            }
        }
    }

    // Collection is tied to lifecycleOwner, so state updates pause while the screen is below the
    // lifecycle state that collectAsStateWithLifecycle waits for.
    val viewState =
        viewModel
            .viewStates()
            .collectAsStateWithLifecycle(lifecycleOwner = lifecycleOwner)

    Surface(color = AppTheme.colors.white) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            HomeContent(
                state = viewState.value,
                navigationState = navigationState,
                isLarge = isSelected,
                eventHandler = viewModel::obtainEvent,
            )

            // Drawn after HomeContent inside the Box, so it overlays the content; NetworkException
            // maps to the network variant and every other error to the common one.
            viewState.value.error?.let { error ->
                ExceptionWidget(
                    exceptionType =
                        when (error) {
                            is AppException.NetworkException ->
                                ExceptionType.NetworkException

                            else -> ExceptionType.CommonException
                        },
                    "main",
                    onRetryClick = {
                        viewModel.obtainEvent(
                            HomePageEvent.RetryLoading,
                        )
                    },
                )
            }
        }
    }

    // The sheet is composed after the Surface, outside it, so it is drawn above the whole screen.
    val imageLoader = koinInject<ImageLoader>()
    ProjectNotificationBottomSheet(
        state = notificationProjectBottomSheetState,
        brandingButton = isSelected,
        imageLoader = imageLoader,
        buttonClick = { viewModel.obtainEvent(HomePageEvent.ProjectNotificationActionButtonClick) },
    )
}
