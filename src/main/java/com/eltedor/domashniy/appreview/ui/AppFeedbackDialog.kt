/*
 * Draws a 300dp-wide dialog with a looping Lottie animation on top, a centered title and
 * description, a primary feedback button and a text close button below. The composable keeps no
 * state of its own and hands every action to the caller's callbacks. There are three separate
 * exits: onFeedback, onClose, and onDismiss, which the Dialog calls on its own dismiss requests. A
 * preview loads the animation from a raw resource and passes empty callbacks.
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
import androidx.compose.runtime.getValue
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
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

/**
 * composition may be null, for example while it is still loading, and the rest of the dialog still
 * renders.
 */
@Composable
fun AppFeedbackDialog(
    modifier: Modifier = Modifier,
    composition: LottieComposition?,
    onClose: () -> Unit,
    onFeedback: () -> Unit,
    onDismiss: () -> Unit
) = Dialog(onDismissRequest = onDismiss) {
    // The caller's modifier is applied first, so the fixed width and rounded white background are
    // chained after it.
    Column(
        modifier = modifier
            .width(300.dp)
            .background(AppTheme.colors.white, AppTheme.shapes.extraLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Clipping to the same extraLarge shape as the background keeps the animation's corners
        // inside the rounded card.
        LottieAnimation(
            composition = composition,
            modifier = Modifier.clip(AppTheme.shapes.extraLarge),
            iterations = LottieConstants.IterateForever
        )
        Text(
            text = stringResource(id = R.string.feedback_popup_title),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth(),
            color = AppTheme.colors.black,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.semiBold.size18
        )
        VSpacer(16)
        Text(
            text = stringResource(id = R.string.feedback_popup_desc),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth(),
            color = AppTheme.colors.darkTxt80,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.medium.size14
        )
        VSpacer(18)
        // The title, the description and this button share 24dp side padding, but the close button
        // below does not.
        BrandingButton(
            text = stringResource(id = R.string.tell_txt),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth(),
            onClick = onFeedback
        )
        VSpacer(12)
        // This button reports onClose, not onDismiss, so callers can tell a tap on it from a
        // dialog dismiss.
        BrandingTextButton(
            text = stringResource(id = R.string.close_txt),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClose
        )
        VSpacer(20)
    }
}

@Preview
@Composable
private fun AppFeedbackDialogPreview() {
    // The by-delegated value is null until the raw animation is parsed, and is then read again on
    // recomposition.
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.app_icon_animation)
    )
    AppFeedbackDialog(
        composition = composition,
        onDismiss = { },
        onClose = { },
        onFeedback = { }
    )
}
