package com.ctc.media.sdk.utils

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints

/**
 * How many leading characters of this text fit in maxLines lines of the given width (in pixels),
 * measured in the default text style; the whole length when it all fits.
 */
fun String.calculateMaxCharacters(
    textMeasurer: TextMeasurer,
    maxWidthPx: Int,
    maxLines: Int,
): Int {
    if (isEmpty() || maxLines <= 0 || maxWidthPx <= 0) return 0
    val layout: TextLayoutResult = textMeasurer.measure(
        text = this,
        overflow = TextOverflow.Clip,
        maxLines = maxLines,
        constraints = Constraints(maxWidth = maxWidthPx),
    )
    if (!layout.hasVisualOverflow) return length
    return layout.getLineEnd(maxLines - 1, visibleEnd = true)
}
