/*
 * Pairs a balance entry's id and ContestBalanceType with its ContestBalanceAttributeItem details.
 */
package ru.lorveren.domashniy.profile.domain.contest

import com.eltedor.domashniy.data.dto.contest.ContestBalanceType

data class ContestBalanceItem(
    val id: String,
    val type: ContestBalanceType,
    val attributes: ContestBalanceAttributeItem,
)
