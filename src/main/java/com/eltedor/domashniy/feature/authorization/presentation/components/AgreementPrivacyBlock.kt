/*
 * Renders a consent row: a rounded checkbox beside a sentence with three tappable link spans.
 * Every interaction goes to the single eventHandler as an AuthScreenEvent. The checkbox sends
 * OnAgreementPrivacyChanged with its new value, and each link sends its own click event. The
 * caller owns the checked state, so the checkbox only shows what is passed back in.
 */
package com.eltedor.domashniy.feature.authorization.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.components.RoundedCheckbox
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenEvent

@Composable
fun AgreementPrivacyBlock(
    checked: Boolean,
    modifier: Modifier = Modifier,
    eventHandler: (AuthScreenEvent) -> Unit,
) {
    // The annotated string is rebuilt on each recomposition from string resources and theme
    // colors, so it follows locale and light/dark changes. Segments go in a fixed order: first
    // text, link, third text, link, "and" text, link, fourth text.
    val agreementPrivacyText = buildAnnotatedString {
        append(stringResource(R.string.auth_agreement_privacy_first))

        // Clicks are handled by the listener rather than looked up by tag, so the tag is left
        // empty. The span style (pink, 12sp, medium weight) overrides the base Text style for this
        // segment only.
        withLink(
            LinkAnnotation.Clickable(
                tag = "",
                styles = TextLinkStyles(
                    style = SpanStyle(
                        color = AppTheme.colors.pink100,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = baseFont
                    )
                ),
                linkInteractionListener = remember(eventHandler) {
                    // Remembering with eventHandler as the key keeps the same listener across
                    // recompositions and makes a new one only when a different handler is passed.
                    LinkInteractionListener {
                        eventHandler(AuthScreenEvent.OnAgreementClick)
                    }
                }
            ),
        ) {
            // The padding spaces sit inside the link span, so they take the link style and also
            // respond to taps.
            append(" ")
            append(stringResource(R.string.auth_agreement_privacy_second))
            append(" ")
        }
        append(stringResource(R.string.auth_agreement_privacy_third))
        withLink(
            LinkAnnotation.Clickable(
                tag = "",
                styles = TextLinkStyles(
                    style = SpanStyle(
                        color = AppTheme.colors.pink100,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = baseFont
                    )
                ),
                linkInteractionListener = remember(eventHandler) {
                    // This listener follows the same pattern as the first link but sends the
                    // privacy-policy event.
                    LinkInteractionListener {
                        eventHandler(AuthScreenEvent.PrivacyPolicyClick)
                    }
                }
            ),
        ) {
            append(" ")
            append(stringResource(R.string.auth_privacy_policy_name))
            append(" ")
        }
        append(stringResource(R.string.auth_agreement_privacy_and))
        withLink(
            LinkAnnotation.Clickable(
                tag = "",
                styles = TextLinkStyles(
                    style = SpanStyle(
                        color = AppTheme.colors.pink100,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = baseFont
                    )
                ),
                linkInteractionListener = remember(eventHandler) {
                    // This listener follows the same pattern but sends the user-agreement event.
                    LinkInteractionListener {
                        eventHandler(AuthScreenEvent.OnUserAgreementClick)
                    }
                }
            ),
        ) {
            append(" ")
            append(stringResource(R.string.auth_user_agreement_name))
            append(" ")
        }
        // This closing text follows the last link and is plain, non-clickable text.
        append(stringResource(R.string.auth_agreement_privacy_fourth))
    }

    // The row fills the available width, keeps its children at the start, and centers the checkbox
    // and the text vertically.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        RoundedCheckbox(
            checked = checked,
            onCheckedChange = remember(eventHandler) {
                {
                    // The lambda wraps the checkbox's requested value in the event. The box
                    // changes only after the caller updates checked and recomposes.
                    eventHandler(AuthScreenEvent.OnAgreementPrivacyChanged(it))
                }
            }
        )
        // This fixed 10dp gap separates the checkbox from the sentence.
        Spacer(Modifier.width(10.dp))
        // This base style sets the color and size of the non-link segments. The link spans replace
        // color, weight and font inside their ranges.
        Text(
            text = agreementPrivacyText,
            style = size12(
                typography = AppTheme.typography.medium,
                color = AppTheme.colors.darkTxt80,
            )
        )
    }
}

@PreviewLightDark
@Composable
fun AgreementPrivacyBlockPreview() {
    // The preview shows the block unchecked, and its no-op handler means taps have no effect.
    AgreementPrivacyBlock(
        checked = false,
        modifier = Modifier,
        eventHandler = {}
    )
}
