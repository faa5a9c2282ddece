/*
 * Carries renewal and activity flags, a client id and a string expiry time.
 */
package ru.lorveren.domashniy.profile.domain.subscription

data class SubsAutoRenewEntity(
    val autoRenewing: Boolean,
    val clientId: Int,
    val enabled: Boolean,
    val isActive: Boolean,
    val expiryTime: String
)
