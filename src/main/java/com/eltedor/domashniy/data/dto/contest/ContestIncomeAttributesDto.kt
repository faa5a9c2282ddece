/*
 * Serializable record of one income entry, with snake_case serial names for its multi-word fields.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContestIncomeAttributesDto(
    @SerialName("type_of_income")
    val typeOfIncome: String,
    val amount: Double,
    @SerialName("virtual_currency_code")
    val virtualCurrencyCode: String,
    @SerialName("created_at")
    val createdAt: String,
    val thumbnail: String? = null
)
