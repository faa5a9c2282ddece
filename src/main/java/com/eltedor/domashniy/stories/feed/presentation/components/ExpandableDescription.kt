/*
 * Renders a description text that collapses to a few lines with a trailing arrow icon and expands
 * on tap. The available width is converted to pixels and turned into a character budget. That
 * budget decides whether the text overflows, which picks either the full text or a trimmed text
 * plus an inline icon. The caller owns the expanded state and flips it through onToggle.
 */
package com.eltedor.domashniy.stories.feed.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ctc.media.sdk.utils.calculateMaxCharacters
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.stories.feed.R

@Composable
fun ExpandableDescription(
    text: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    maxLines: Int = 2
) {
    BoxWithConstraints(modifier = modifier) {
        val textMeasurer = rememberTextMeasurer()
        val density = LocalDensity.current
        // The maxWidth given by BoxWithConstraints is in dp, so it is converted to whole pixels
        // for measuring. The character budget below is recomputed only when the text or this pixel
        // width changes.
        val maxWidthPx = with(density) { maxWidth.toPx().toInt() }

        // Вычисляем количество символов для отображения
        val maxCharacters = remember(text, maxWidthPx) {
            text.calculateMaxCharacters(
                textMeasurer = textMeasurer,
                maxWidthPx = maxWidthPx,
                maxLines = maxLines
            )
        }

        // The text counts as overflowing only when it is longer than the character budget; equal
        // length shows in full.
        val isExtra = text.length > maxCharacters

        // Текст с инлайн-иконкой — только если isExtra && !expanded
        val annotatedTextToDraw = remember(text, expanded, isExtra, maxCharacters) {
            if (expanded || !isExtra) {
                AnnotatedString.Builder().run {
                    append(text)
                    toAnnotatedString()
                }
            } else {
                // Ten characters are dropped to leave space for the "… " and the icon. For
                // example, a budget of 80 keeps 70 characters. maxOf clamps a budget below 10 to
                // an empty prefix instead of a negative count.
                val textWithLessCharacters = text.take(maxOf(0, maxCharacters - 10))

                AnnotatedString.Builder().run {
                    append(textWithLessCharacters)
                    append("… ")
                    // The id "arrow_icon" must match the key in the inlineTextContent map. The
                    // bracketed alternate text is used when no content is registered for that id.
                    appendInlineContent("arrow_icon", "[раскрыть]")
                    toAnnotatedString()
                }
            }
        }

        // The icon content is provided only in the collapsed, overflowing case, which is the same
        // condition that inserts the placeholder above.
        val inlineTextContent = if (isExtra && !expanded) {
            mapOf(
                Pair(
                    "arrow_icon",
                    InlineTextContent(
                        Placeholder(
                            width = 16.sp,
                            height = 10.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom
                        )
                    ) {
                        androidx.compose.foundation.Image(
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                        )
                    }
                )
            )
        } else {
            emptyMap()
        }

        // Passing this source with a null indication makes the tap show no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Taps do nothing when the text already fits, so short descriptions never toggle.
        val onClick = remember(isExtra, onToggle) {
            {
                if (isExtra) onToggle()
            }
        }

        // When collapsed, the maxLines cap with Ellipsis still clips the trimmed text if it wraps
        // past the limit.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 24.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                ),
            text = annotatedTextToDraw,
            inlineContent = inlineTextContent,
            color = AppTheme.colors.white.copy(
                alpha = .5f
            ),
            style = AppTheme.typography.medium.size13(),
            maxLines = if (expanded) Int.MAX_VALUE else maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}
