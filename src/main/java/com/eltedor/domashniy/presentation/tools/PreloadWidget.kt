/*
 * Shows a centered, indeterminate platform ProgressBar that fills the available space, embedding a
 * classic Android view in Compose with a custom spinner drawable.
 */
package com.eltedor.domashniy.presentation.tools

import android.content.Context
import android.widget.ProgressBar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.eltedor.domashniy.R

@Composable
fun PreloadWidget() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The factory runs once to create the view, and with no update block the ProgressBar is
        // not reconfigured on recomposition.
        AndroidView(
            factory = { context: Context ->
                ProgressBar(context).apply {
                    isIndeterminate = true
                    indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.ic_spinner)
                }
            },
        )
    }
}
