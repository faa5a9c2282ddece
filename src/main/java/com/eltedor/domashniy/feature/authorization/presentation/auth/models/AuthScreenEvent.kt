/*
 * Declares every user action the auth screen can emit. Since the interface is sealed, a `when`
 * over it can be exhaustive. Actions with a payload are data classes; the rest are singleton data
 * objects.
 */
package com.eltedor.domashniy.feature.authorization.presentation.auth.models

sealed interface AuthScreenEvent {
    /**
     * socialType is a plain String, so this type enforces no fixed set of providers.
     */
    data class SocialAuthClick(val socialType: String): AuthScreenEvent
    data class ChangeEmail(val text: String): AuthScreenEvent
    data object ValidateEmail: AuthScreenEvent
    data object ContinueClick: AuthScreenEvent
    data object OnAgreementClick: AuthScreenEvent
    data object PrivacyPolicyClick: AuthScreenEvent
    data object OnUserAgreementClick: AuthScreenEvent
    data object OnBackPressed:AuthScreenEvent
    data object DisableFirstStart:AuthScreenEvent
    data class OnAgreementPrivacyChanged(val isChecked:Boolean):AuthScreenEvent
}
