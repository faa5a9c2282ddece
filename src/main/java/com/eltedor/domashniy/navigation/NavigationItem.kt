/*
 * Defines a closed set of navigation requests. Fixed actions are parameterless objects, and data
 * classes carry the email, id, link or config each request needs, so a when over NavigationItem
 * can be exhaustive.
 */
package com.eltedor.domashniy.navigation

sealed interface NavigationItem {
    object NavigationBackPressedAction : NavigationItem
    object NavigationUserAuthAction : NavigationItem
    object NavigateToLive : NavigationItem
    object NavigateToLiveBottomItem : NavigationItem
    /**
     * The default of false lets callers send this request without saying whether the tab opens.
     */
    data class NavigateToTvProgramItem(val isOpenTvProgramTab: Boolean = false) : NavigationItem
    data class NavigationEmailAction(val email: String) : NavigationItem
    data class NavigationRegistrationAction(val email: String) : NavigationItem
    data class NavigationResetPasswordAction(val userEmail: String) : NavigationItem
    data class NavigationAuthEnterPasswordAction(val email: String) : NavigationItem
    data class NavigationProjectIdAction(val id: String) : NavigationItem
    data class NavigationLinkAction(val link: String) : NavigationItem
    /**
     * Both fields are optional, and as a data class two requests with equal route and inclusive
     * compare equal.
     */
    data class NavigationPopBackStack(val route: String? = null, val inclusive: Boolean = false) : NavigationItem
    data class NavigationPlayerConfigAction(val projectId: String, val playerConfig: String): NavigationItem
    data class NavigationPlayerLinkAction(val playerLink: String): NavigationItem
}
