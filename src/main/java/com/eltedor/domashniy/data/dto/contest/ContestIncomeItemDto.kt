/*
 * Serializable contest income entry made of an id, a ContestBalanceType and a nested attributes
 * object.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.Serializable

@Serializable
data class ContestIncomeItemDto(
    val id: String,
    val type: ContestBalanceType,
    val attributes: ContestIncomeAttributesDto
)
