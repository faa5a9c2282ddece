/*
 * Shows text capped at collapsedMaxLine lines and, once the text has been laid out, ends it with a
 * styled show-more suffix. The first pass draws the plain text. Its onTextLayout callback records
 * where the last allowed line ends and sets the clickable flag, which causes recomposition. The
 * next pass cuts the original text at that offset, makes room for the suffix, and lets the Box
 * pass taps to onClickShowMore.
 */
package com.eltedor.domashniy.presentation.tools

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.domashniy_compose.theme.baseFont

@Composable
fun ClickableText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    style: TextStyle = TypographyApp.medium.size14,
    fontStyle: FontStyle? = null,
    text: String,
    collapsedMaxLine: Int = 2,
    showMoreText: String = "... ПОДРОБНЕЕ",
    showMoreStyle: SpanStyle = SpanStyle(
        color = colorResource(R.color.branding),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = baseFont
    ),
    textAlign: TextAlign? = null,
    onClickShowMore: () -> Unit,
) {
    // Stays false until the first layout; it both enables the Box click and switches the string
    // builder to the shortened form.
    val clickable = remember { mutableStateOf(false) }
    // Character offset in text where the last allowed line ends; only onTextLayout writes it.
    val lastCharIndex = remember { mutableIntStateOf(0) }

    // Запоминаем конец последней видимой строки; если строк меньше, берём весь текст
    val onTextLayout = remember(clickable, lastCharIndex, collapsedMaxLine, text) {
        { textLayoutResult: TextLayoutResult ->
            clickable.value = true
            // getLineEnd throws when the layout has fewer lines than collapsedMaxLine, so the full
            // length is used instead; the flag is set on every layout, even for short text.
            lastCharIndex.intValue = try {
                textLayoutResult.getLineEnd(collapsedMaxLine - 1)
            } catch (e: Throwable) {
                text.length
            }
        }
    }

    // clickable is applied before the caller's modifier, so any padding the caller adds falls
    // inside the click area.
    Box(
        modifier = Modifier
            .clickable(enabled = clickable.value, onClick = onClickShowMore)
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {

        val annotatedString = buildAnnotatedString {
            // Example: with collapsedMaxLine 2 and the second line ending at offset 80, the first
            // 80 characters are kept. The last showMoreText.length characters (13 for the default)
            // are dropped, leaving 67. Trailing spaces and dots are trimmed, and the suffix is
            // appended so it takes the place of the removed tail.
            if (clickable.value) {
                // 1. Берём подстроку до конца последней видимой строки
                val textUntilMore = text.substring(startIndex = 0, endIndex = lastCharIndex.intValue)
                // 2. Удаляем длину текста "ПОДРОБНЕЕ"
                val withoutMoreWord = textUntilMore.dropLast(showMoreText.length)
                // 3. Отбрасываем пробелы и точки в конце основной части
                val cleanText = withoutMoreWord.indexOfLast {
                    // Dots are trimmed too, so an existing period or ellipsis does not pile up in
                    // front of the suffix's own leading dots.
                    !it.isWhitespace() && it != '.'
                }.let { lastMeaningfulIndex ->
                    if (lastMeaningfulIndex != -1) {
                        // When indexOfLast returns -1, only whitespace and dots remained, so the
                        // main part becomes empty and only the suffix is shown.
                        withoutMoreWord.substring(0, lastMeaningfulIndex + 1)
                    } else {
                        ""
                    }
                }
                // 4. Конкатенируем основной текст с "ПОДРОБНЕЕ"
                append(cleanText)
                withStyle(showMoreStyle) { append(showMoreText) }
            } else {
                // Before the first layout the whole text is drawn so that its line breaks can be
                // measured.
                append(text)
            }
        }

        // maxLines still caps the output, so a rebuilt string that runs long is cut at
        // collapsedMaxLine lines; animateContentSize smooths the height change when the text is
        // swapped.
        Text(
            text = annotatedString,
            modifier = textModifier
                .fillMaxWidth()
                .animateContentSize(),
            color = appColor.black,
            fontStyle = fontStyle,
            textAlign = textAlign,
            maxLines = collapsedMaxLine,
            onTextLayout = onTextLayout,
            style = style
        )
    }
}
