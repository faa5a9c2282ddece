/*
 * Shows a shadowed card with two profile rows, privacy policy and user agreement; tapping a row
 * sends a ProfileScreenEvent to the caller's eventHandler carrying the row's localized title and a
 * fixed URL. Each title is read from string resources once and used for both the row label and the
 * event, so the shown label and the passed title always match.
 */
package ru.lorveren.domashniy.profile.presentation.components.policy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.components.BoxShadow
import ru.lorveren.domashniy.profile.presentation.components.ProfileItem
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenEvent

@Composable
fun AgreementsView(
    modifier: Modifier = Modifier,
    eventHandler: (ProfileScreenEvent) -> Unit
) {
    // The caller's modifier goes only to the outer BoxShadow; each row gets its own fresh Modifier
    // with 16dp horizontal padding.
    BoxShadow(
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val privacyPolicyTitle = stringResource(R.string.profile_privacy_policy_title)
            // Keying remember on eventHandler and the title keeps the same lambda instance across
            // recompositions, so ProfileItem receives a stable onCLick; a new handler or a changed
            // string (for example after a locale switch) builds a fresh lambda capturing the new
            // values.
            val actionOnClickPrivacy = remember(eventHandler, privacyPolicyTitle) {
                {
                    eventHandler(
                        ProfileScreenEvent.ShowPrivacyPolicyClick(
                            privacyPolicyTitle,
                            "https://tvchannel.example/confidentiality"
                        )
                    )
                }
            }

            ProfileItem(
                title = privacyPolicyTitle,
                modifier = Modifier.padding(horizontal = 16.dp),
                onCLick = actionOnClickPrivacy
            )

            val agreementTitle = stringResource(R.string.profile_user_agreement_title)
            // Same keyed remember as the privacy row, but this one emits ShowUserAgreement rather
            // than ShowPrivacyPolicyClick.
            val actionOnClickAgreement = remember(eventHandler, agreementTitle) {
                {
                    eventHandler(
                        ProfileScreenEvent.ShowUserAgreement(
                            agreementTitle,
                            "https://tvchannel.example/rule"
                        )
                    )
                }
            }

            ProfileItem(
                title = agreementTitle,
                modifier = Modifier.padding(horizontal = 16.dp),
                onCLick = actionOnClickAgreement
            )
        }
    }
}
