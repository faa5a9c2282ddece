/*
 * Shows a modal prompt asking the user to rate the app: a looping Lottie animation, a title, then
 * three stacked actions (like, dislike, later), each forwarding straight to its caller-supplied
 * callback. The dialog keeps no state of its own. Loading the animation is left to the caller, who
 * passes in a composition that may be null.
 */
package com.eltedor.domashniy.appreview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.eltedor.domashniy.appreview.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.OutlinedBrandingButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun AppRatingDialog(
    onLikeClick: () -> Unit,
    onDislikeClick: () -> Unit,
    onLaterClick: () -> Unit,
    onDismiss: () -> Unit,
    composition: LottieComposition?,
    modifier: Modifier = Modifier
) {
    // Dismissal requests from outside the buttons, such as back press or tapping outside, go to
    // onDismiss rather than to any of the three action callbacks.
    Dialog(onDismissRequest = onDismiss) {
        // The caller's modifier comes first, then a fixed 300dp width and a white rounded
        // background, so callers cannot widen the card past this width.
        Column(
            modifier = modifier.width(300.dp)
                .background(AppTheme.colors.white, AppTheme.shapes.extraLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Clipping with the same extraLarge shape as the background keeps the animation's
            // corners inside the card's rounded corners; IterateForever loops it for as long as
            // the dialog stays open.
            LottieAnimation(
                composition,
                modifier = Modifier.clip(AppTheme.shapes.extraLarge),
                iterations = LottieConstants.IterateForever
            )

            // The 24dp horizontal padding matches the two main buttons below, so the title and
            // buttons line up.
            Text(
                stringResource(R.string.app_rate_popup_title),
                color = AppTheme.colors.black,
                style = AppTheme.typography.semiBold.size18,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp)
            )

            // Vertical gaps run 24, 16, 12 and 20dp from the title down to the bottom edge.
            VSpacer(24)

            BrandingButton(
                text = stringResource(R.string.like_txt),
                onClick = onLikeClick,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
            )

            VSpacer(16)

            OutlinedBrandingButton(
                text = stringResource(R.string.dislike_txt),
                onClick = onDislikeClick,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
            )

            VSpacer(12)

            // Unlike the two buttons above, this one has no horizontal padding, so it spans the
            // card's full 300dp width.
            BrandingTextButton(
                text = stringResource(R.string.rate_later_txt),
                onClick = onLaterClick,
                modifier = Modifier.fillMaxWidth()
            )

            VSpacer(20)
        }
    }
}

@Preview
@Composable
private fun AppRatingDialogPreview() {
    // rememberLottieComposition loads the raw resource asynchronously, so .value stays null until
    // loading completes and the preview may first draw without the animation.
    AppRatingDialog(
        onLikeClick = {},
        onDislikeClick = {},
        onLaterClick = {},
        onDismiss = {},
        composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.app_icon_animation))
            .value
    )
}
