/*
 * Shows the review dialog that matches the current AppReviewDialogState and turns each dialog's
 * button callbacks into ReviewDialogAction values sent to one onDialogAction handler. The Lottie
 * animation is loaded here and passed to whichever dialog is shown.
 */
package com.eltedor.domashniy.appreview.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.eltedor.domashniy.appreview.R
import com.eltedor.domashniy.appreview.ReviewDialogAction
import com.eltedor.domashniy.appreview.state.AppReviewDialogState

@Composable
fun DialogWrapper(
    onDialogAction: (ReviewDialogAction) -> Unit,
    dialogState: AppReviewDialogState,
    modifier: Modifier = Modifier
) {

    // The composition loads asynchronously, so composition.value is null until loading finishes
    // and the dialogs must accept a null composition.
    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.app_icon_animation)
    )

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // States other than the two dialog states leave the full-size Box empty.
        when (dialogState) {
            AppReviewDialogState.AppRatingDialog -> AppRatingDialog(
                onLikeClick = { onDialogAction(ReviewDialogAction.Like) },
                onDislikeClick = { onDialogAction(ReviewDialogAction.Dislike) },
                onLaterClick = { onDialogAction(ReviewDialogAction.Later) },
                onDismiss = { onDialogAction(ReviewDialogAction.Dismiss) },
                composition = composition.value
            )

            // Dismissing either dialog sends the same Dismiss action.
            AppReviewDialogState.AppFeedbackDialog -> AppFeedbackDialog(
                composition = composition.value,
                onClose = { onDialogAction(ReviewDialogAction.CloseFeedback) },
                onFeedback = { onDialogAction(ReviewDialogAction.Feedback) },
                onDismiss = { onDialogAction(ReviewDialogAction.Dismiss) }
            )

            else -> Unit
        }
    }
}

/**
 * With the Hidden state, this preview renders only an empty Box.
 */
@Composable
private fun DialogWrapperPreview() {
    DialogWrapper(
        onDialogAction = {},
        dialogState = AppReviewDialogState.Hidden,
        modifier = Modifier.fillMaxSize()
    )
}
