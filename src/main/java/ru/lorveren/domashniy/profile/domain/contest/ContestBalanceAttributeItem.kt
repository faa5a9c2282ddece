/*
 * Holds one contest balance entry's attributes; thumbnail defaults to null when omitted.
 */
package ru.lorveren.domashniy.profile.domain.contest

data class ContestBalanceAttributeItem(
    val typeOfIncome: String,
    val amount: Double,
    val virtualCurrencyCode: String,
    val createdAt: String,
    val thumbnail: String? = null,
)
