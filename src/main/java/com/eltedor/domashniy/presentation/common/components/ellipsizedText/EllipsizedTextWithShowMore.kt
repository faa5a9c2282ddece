/*
 * Shows text limited to maxLines, and when it overflows, swaps the tail for an ellipsis and a
 * styled show-more label. A small state machine drives this through repeated layout passes.
 * Measuring renders the full text, and the layout callback then picks Plain or Truncated. While
 * Truncated still overflows, visibleLength shrinks until the result fits. A change in available
 * width sends the state back to Measuring.
 */
package com.eltedor.domashniy.presentation.common.components.ellipsizedText

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size14
import kotlin.math.max

/**
 * Used as the default maxLines and as the line limit for truncation.
 */
const val DEFAULT_MINIMUM_TEXT_LINE = 2

@Composable
fun EllipsizedTextWithShowMore(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    textStyle: TextStyle = AppTheme.typography.medium.size14(
        AppTheme.colors.darkTxt100
    ),
    fontStyle: FontStyle? = null,
    text: String,
    maxLines: Int = DEFAULT_MINIMUM_TEXT_LINE,
    showMoreText: String = "ПОДРОБНЕЕ",
    showMoreStyle: SpanStyle = SpanStyle(
        color = AppTheme.colors.pink100,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = baseFont
    ),
    ellipsis: String = "...",
    textAlign: TextAlign? = null
) {
    // Blank text renders nothing at all, not even an empty Box.
    if (text.isBlank()) return

    // All three states are keyed on every input that affects layout, so any change restarts from
    // Measuring with the full length.
    var mode by remember(
        text,
        maxLines,
        showMoreText,
        ellipsis,
        textStyle,
        showMoreStyle,
        fontStyle
    ) {
        mutableStateOf(EllipsizedTextMode.Measuring)
    }
    var visibleLength by remember(
        text,
        maxLines,
        showMoreText,
        ellipsis,
        textStyle,
        showMoreStyle,
        fontStyle
    ) {
        mutableIntStateOf(text.length)
    }
    var lastWidth by remember(
        text,
        maxLines,
        showMoreText,
        ellipsis,
        textStyle,
        showMoreStyle,
        fontStyle
    ) {
        // Int.MIN_VALUE guarantees the first layout counts as a width change; because mode is
        // already Measuring, the width is only recorded and measuring goes on.
        mutableIntStateOf(Int.MIN_VALUE)
    }

    val annotatedText = buildAnnotatedString {
        when (mode) {
            EllipsizedTextMode.Truncated -> {
                // Guards substring in case visibleLength exceeds the text length.
                val safeLength = visibleLength.coerceIn(0, text.length)
                val truncated = text.substring(0, safeLength)
                // Trailing whitespace, dots and line breaks are dropped so the ellipsis sits right
                // after a word, e.g. "Hello. " becomes "Hello...".
                val endsWithSpaces = truncated
                    .trimEnd { it.isWhitespace() || it == '.' || it == '\r' || it == '\n' }
                append(endsWithSpaces)

                append(ellipsis)

                withStyle(showMoreStyle) {
                    append(showMoreText)
                }
            }

            EllipsizedTextMode.Measuring,
            EllipsizedTextMode.Plain -> append(text)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = annotatedText,
            modifier = textModifier.fillMaxWidth(),
            style = textStyle,
            fontStyle = fontStyle,
            maxLines = maxLines,
            textAlign = textAlign,
            onTextLayout = { result ->
                // A width change restarts measuring; while truncated, the text is shortened until it fits
                val currentWidth = result.layoutInput.constraints.maxWidth
                if (lastWidth != currentWidth) {
                    lastWidth = currentWidth
                    // Going back to Measuring and returning early makes the next pass lay out the
                    // full text at the new width before any decision is made.
                    if (mode != EllipsizedTextMode.Measuring) {
                        mode = EllipsizedTextMode.Measuring
                        return@Text
                    }
                }

                when (mode) {
                    EllipsizedTextMode.Measuring,
                    EllipsizedTextMode.Plain -> {
                        if (result.hasVisualOverflow) {
                            // With visibleEnd, this is the offset just after the last visible
                            // character on line maxLines - 1, e.g. line index 1 when maxLines is
                            // 2.
                            val firstLineLength = result.getLineEnd(maxLines - 1, visibleEnd = true)
                            visibleLength = firstLineLength
                            mode = EllipsizedTextMode.Truncated
                        } else {
                            mode = EllipsizedTextMode.Plain
                        }
                    }

                    EllipsizedTextMode.Truncated -> {
                        if (result.hasVisualOverflow) {
                            // Truncation stops at zero visible characters, even if the ellipsis
                            // and label still overflow.
                            if (visibleLength > 0) {
                                val firstLineLength = result.getLineEnd(maxLines - 1, visibleEnd = true)
                                // The measured text includes the ellipsis and label, so the
                                // overflow is its full length minus the visible end. At least one
                                // character is always removed, so each pass makes progress. For
                                // example, a length of 120 with the visible end at 100 removes 20
                                // characters.
                                val remove = max(1, annotatedText.length - firstLineLength)
                                visibleLength = (visibleLength - remove).coerceAtLeast(0)
                            }
                        }
                    }
                }
            }
        )
    }
}
