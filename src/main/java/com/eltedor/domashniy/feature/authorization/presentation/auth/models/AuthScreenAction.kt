package com.eltedor.domashniy.feature.authorization.presentation.auth.models

import androidx.annotation.StringRes

/**
 * One-off commands sent from AuthViewModel to the screen, as opposed to persistent screen state.
 */
sealed interface AuthScreenAction {

    data object OnBackPressed: AuthScreenAction
    /**
     * Both navigation actions carry the email the user entered, so the next screen receives it.
     */
    data class NavigateToRegistration(val email: String) : AuthScreenAction
    data class NavigateToEnterPassword(val email: String) : AuthScreenAction

    /**
     * Action to open agreement page, contains resource id of agreement link
     */
    data class AgreementOpen(@StringRes val urlResId: Int) : AuthScreenAction

    /**
     * Action to open terms of use page, contains resource id of terms of use link
     */
    data class TermsOfUseOpen(@StringRes val urlResId: Int) : AuthScreenAction

    /**
     * Action to open privacy page, contains resource id of privacy policy link
     */
    data class PrivacyPolicyOpen(@StringRes val urlResId: Int) : AuthScreenAction
}
