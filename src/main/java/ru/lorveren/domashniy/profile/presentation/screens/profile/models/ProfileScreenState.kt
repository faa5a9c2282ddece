/*
 * Immutable profile screen state in which only isUserMemberContest has no default, so every caller
 * must pass it, and loading starts as true.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile.models

data class ProfileScreenState(
    val isLoading: Boolean = true,
    val isShowContestBanner: Boolean = false,
    val isUserMemberContest: Boolean,
    val isAuth: Boolean = false,
    val emailUser: String = "",
    val isActiveSubscription: Boolean = false
)
