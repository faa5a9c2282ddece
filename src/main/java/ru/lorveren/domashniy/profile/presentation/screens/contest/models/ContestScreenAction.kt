/*
 * Holds the navigation requests for the contest screen: open the serials tab, open a web view with
 * its argument, or go back.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.models

import com.eltedor.domashniy.models.WebViewArgument

sealed interface ContestScreenAction {
    data object NavigateToTabSerials : ContestScreenAction
    data class NavigateToWebView(val data: WebViewArgument) : ContestScreenAction
    data object OnBackPressed : ContestScreenAction
}
