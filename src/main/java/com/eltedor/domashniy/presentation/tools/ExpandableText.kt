/*
 * Shows a text that is cut to a set number of lines with a styled tail that expands it, and with a
 * second tail that collapses it again. The first layout draws the full string under a line limit.
 * If that layout reports overflow, the offset where the last visible line ends is stored, and the
 * next recomposition builds a shortened string from it. Taps switch between collapsed and expanded
 * only after overflow has been seen.
 */
package com.eltedor.domashniy.presentation.tools

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size14

/**
 * Default for collapsedLines, the number of lines shown while collapsed.
 */
const val DEFAULT_MINIMUM_TEXT_LINE = 2

@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    style: TextStyle = AppTheme.typography.medium.size14(AppTheme.colors.darkTxt100),
    fontStyle: FontStyle? = null,
    text: String,
    collapsedLines: Int = DEFAULT_MINIMUM_TEXT_LINE,
    ellipsis: String = "... ПОДРОБНЕЕ",
    ellipsisStyle: SpanStyle = SpanStyle(
        color = AppTheme.colors.pink100,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = baseFont
    ),
    expandText: String = " СВЕРНУТЬ",
    expandStyle: SpanStyle = ellipsisStyle,
    textAlign: TextAlign? = null,
    onClick: () -> Unit = {},
) {

    // All three states are keyed on text, so a new string starts collapsed, with no overflow and
    // lineEnd 0, and is measured again.
    var expanded by remember(text) { mutableStateOf(false) }
    var overflow by remember(text) { mutableStateOf(false) }
    // Character offset in text where the last collapsed line ends, as taken from the text layout.
    var lineEnd by remember(text) { mutableIntStateOf(0) }

    // Rebuilt on every recomposition from overflow and expanded. Until overflow is seen, it is the
    // plain text.
    val annotated = buildAnnotatedString {
        if (overflow) {
            if (!expanded) {
                // Cut the collapsed text so the ellipsis fits, then trim trailing dots and whitespace
                append(
                    text.substring(
                        startIndex = 0,
                        endIndex = lineEnd
                    ).dropLast(ellipsis.length).let { ss ->
                        ss.substring(
                            0,
                            endIndex = ss.indexOfLast {
                                // Keeps text up to the last character that is neither a dot nor
                                // whitespace. For example, lineEnd 40 with the 13-character
                                // default ellipsis keeps 27 characters, then trims any trailing
                                // dots and spaces. If every kept character is a dot or whitespace,
                                // indexOfLast gives -1, so the result is empty.
                                if ((it != '.') && it.isWhitespace().not()) {
                                    return@indexOfLast true
                                }
                                false
                            } + 1
                        )
                    }
                )
                withStyle(
                    style = ellipsisStyle
                ) {
                    append(ellipsis)
                }
            } else {
                append(text)
                withStyle(
                    style = expandStyle
                ) {
                    append(expandText)
                }
            }
        } else {
            append(text)
        }
    }

    Box(
        modifier = Modifier
            .noRippleClickable(
                onClick = {
                    if (overflow) {
                        // Clicks do nothing unless the text overflowed. The caller's onClick runs
                        // only on the switch to expanded.
                        expanded = !expanded
                        if (expanded) {
                            onClick()
                        }
                    }
                }
            )
            .then(modifier)
    ) {
        Text(
            text = annotated,
            modifier = textModifier
                .fillMaxWidth()
                .animateContentSize(),
            fontStyle = fontStyle,
            textAlign = textAlign,
            maxLines = if (expanded) Int.MAX_VALUE else collapsedLines,
            onTextLayout = {
                if (
                    !expanded &&
                    it.hasVisualOverflow
                ) {
                    // Layouts are read only while collapsed, so overflow stays true for this text
                    // once it has been set.
                    overflow = true
                    lineEnd = it.getLineEnd(collapsedLines - 1)
                }
            },
            style = style
        )
    }
}
