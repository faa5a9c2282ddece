/*
 * Resolves the review controller from the current Koin scope and passes its dialog state and
 * action handler to DialogWrapper.
 */
package com.eltedor.domashniy.appreview.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.eltedor.domashniy.appreview.controller.AppReviewDialogController

import org.koin.compose.currentKoinScope

@Composable
fun AppReviewDialogContent(
    modifier: Modifier = Modifier
) {
    val scope = currentKoinScope()

    // Keying on the scope fetches the controller again only when the Koin scope changes, not on
    // every recomposition.
    val controller = remember(scope) {
        scope.get<AppReviewDialogController>()
    }

    val onDialogAction = remember(controller) {
        controller::handleDialogAction
    }

    DialogWrapper(
        onDialogAction = onDialogAction,
        dialogState = controller.dialogState,
        modifier = modifier
    )
}
