/*
 * Lists the one-off actions the profile screen can request, as a sealed hierarchy so a `when` over
 * them can be exhaustive; most are payload-free objects, and only two carry data for their target.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile.models

import com.eltedor.domashniy.models.WebViewArgument

sealed interface ProfileScreenAction {
    data object NavigateToHistoryViewed : ProfileScreenAction
    data object NavigateToLikesScreen : ProfileScreenAction
    data object NavigateToPromotion : ProfileScreenAction
    data object NavigateToAuthScreen : ProfileScreenAction
    data class OpenWebViewScreen(val data: WebViewArgument) : ProfileScreenAction
    data object NavigateToEditProfileScreen : ProfileScreenAction
    data object NavigateToManageSubscribeScreen : ProfileScreenAction
    data object NavigateToFavoriteScreen : ProfileScreenAction
    data object NavigateToSubtitlesSettingsScreen : ProfileScreenAction
    /**
     * The address is a plain string, and nothing here checks its format.
     */
    data class NavigateToEmail(val email: String) : ProfileScreenAction
    data object NavigateToMoreDetailsSubscribeScreen : ProfileScreenAction
    data object RestartApp : ProfileScreenAction
}
