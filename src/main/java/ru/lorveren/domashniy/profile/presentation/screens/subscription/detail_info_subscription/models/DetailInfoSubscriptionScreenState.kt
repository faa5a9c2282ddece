/*
 * Holds the site address shown by the screen, empty unless one is given.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models

data class DetailInfoSubscriptionScreenState(
    val url: String = ""
)
