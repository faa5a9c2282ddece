/*
 * Payment card details held as two strings: card number and ips.
 */
package ru.lorveren.domashniy.profile.domain.profile

data class CardEntity(
    val cardNumber: String,
    val ips: String
)
