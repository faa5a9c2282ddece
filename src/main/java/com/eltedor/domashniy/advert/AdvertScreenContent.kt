/*
 * Shows an advert in a full-width dialog that a tap outside cannot dismiss, and hosts a
 * FrameLayout that is handed to the view model in an InitSdk event along with the url and context.
 * Cancellation goes to the view model as CancelAd, either from the isCancel flag or when the
 * dialog content leaves composition. The view model's action stream is mapped to the caller's
 * onAdFinished and onCloseByUser callbacks.
 */
package com.eltedor.domashniy.advert

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AdvertDialog(
    isCancel: Boolean,
    advertUrl: String,
    onCloseByUser: () -> Unit,
    onAdFinished: () -> Unit
) {
    Dialog(
        onDismissRequest = onCloseByUser,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        val viewModel = koinViewModel<AdvertScreenViewModel>()
        // Keyed on Unit, so onDispose runs once, when the dialog content leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                viewModel.obtainEvent(AdvertScreenEvent.CancelAd)
            }
        }

        // Restarts on every change of isCancel, but only true sends CancelAd, so CancelAd can also
        // be sent again by onDispose.
        LaunchedEffect(isCancel) {
            if (isCancel) {
                viewModel.obtainEvent(AdvertScreenEvent.CancelAd)
            }
        }

        LaunchedEffect(Unit) {
            // collectLatest drops the handling of an earlier action if a newer one arrives first.
            viewModel.viewActions().collectLatest {
                when(it) {
                    AdvertScreenAction.AdFinished -> onAdFinished()
                    AdvertScreenAction.OnCloseUser -> onCloseByUser()
                }
            }
        }

        AdvertScreenContent(
            advertUrl,
            viewModel::obtainEvent
        )
    }
}

@Composable
fun AdvertScreenContent(
    url: String,
    onEvent: (AdvertScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        FrameView { frame, context ->
            onEvent(AdvertScreenEvent.InitSdk(url, frame, context))
        }
    }
}

@Composable
private fun FrameView(
    function: (FrameLayout, Context) -> Unit
) {
    // The factory runs once per view creation and update is empty, so InitSdk is sent once per
    // frame and not on recomposition.
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                // содержимое фрейма должно учитывать системные компоненты
                fitsSystemWindows = true

                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                function(this, context)
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = {},
    )
}

@Preview(name = "advert-screen-content", showBackground = true)
@Composable
private fun AdvertScreenContentPreview() {
    // An empty url and a no-op onEvent keep the preview free of any SDK work.
    AdvertScreenContent(
        url = "",
        onEvent = {},
        modifier = Modifier.fillMaxSize()
    )
}
