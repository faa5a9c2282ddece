/*
 * Shows an HTML string in a platform TextView embedded in Compose, and the view itself handles
 * taps on links.
 */
package com.eltedor.domashniy.presentation.tools

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

@Composable
fun HtmlText(
    html: String,
    modifier: Modifier = Modifier,
) {
    // factory builds the view once. update sets the parsed text on creation and again when
    // recomposition brings a new html value, and compact mode separates block elements with single
    // line breaks.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                // Enable clickable links
                movementMethod = LinkMovementMethod.getInstance()
            }
        },
        update = {
            it.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}
