/*
 * Renders the project screen from the view model's state LiveData. It shows a preloader while
 * loading, an error widget whose retry calls reload, and the content's own page widget. These
 * three checks are independent, so more than one can show at once. Alongside this, it observes the
 * single-player link LiveData for the screen's lifecycle and forwards each emitted value to the
 * click listener.
 */
package com.eltedor.domashniy.presentation.screens.project

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import org.koin.androidx.compose.koinViewModel

@Composable
fun ProjectPage(
    onClickItemListener: OnClickItem,
    systemUiController: SystemUiController,
    navController: NavHostController,
    isPhone: Boolean,
    model: ProjectViewModel = koinViewModel()
) {
    val state by model.state.observeAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Lets the long-lived observer reach the newest listener without restarting the effect when
    // the caller passes a new one.
    val currentListener by rememberUpdatedState(onClickItemListener)
    // Keyed on model and lifecycleOwner: a change of either removes the old observers in onDispose
    // before registering again, so values are not delivered twice.
    DisposableEffect(model, lifecycleOwner) {
        model.mutableSinglePlayerLink.observe(lifecycleOwner) {
            currentListener.onItemClick(it)
        }
        onDispose { model.mutableSinglePlayerLink.removeObservers(lifecycleOwner) }
    }

    // Comparing with true treats a null state as not loading.
    if (state?.loading == true) {
        PreloadWidget()
    }

    // A network exception maps to the network type and any other error to the common type.
    state?.error?.run {
        ExceptionWidget(when (this) {
            is AppException.NetworkException -> ExceptionType.NetworkException
            else -> ExceptionType.CommonException
        }) { model.reload() }
    }

    // The content is the receiver here, so its own ApplyWidgetPageCompose draws the page.
    state?.content?.apply {
        ApplyWidgetPageCompose(systemUiController, model, isPhone, onClickItemListener)
    }
}
