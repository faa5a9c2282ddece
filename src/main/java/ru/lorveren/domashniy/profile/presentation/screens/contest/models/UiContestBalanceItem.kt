package ru.lorveren.domashniy.profile.presentation.screens.contest.models

import com.eltedor.domashniy.data.dto.contest.ContestBalanceType

/**
 * Представляет элемент транзакции конкурса
 */
data class UiContestBalanceItem(
    val imageUrl: String? = null,
    val title: String,
    val date: String,
    val balanceValue: String,
    val incomeType: ContestBalanceType
)
