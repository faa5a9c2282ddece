/*
 * Maps a contest income attributes DTO to a ContestBalanceAttributeItem. Type, amount, currency
 * code and thumbnail are copied unchanged, and createdAt is turned into display text through
 * DateTimeUtils.formatDate.
 */
package ru.lorveren.domashniy.profile.data.mappers.contest

import android.content.Context

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.contest.ContestIncomeAttributesDto
import com.eltedor.domashniy.utils.DateTimeUtils

import ru.lorveren.domashniy.profile.domain.contest.ContestBalanceAttributeItem

/**
 * The held Context is used only as the second argument to DateTimeUtils.formatDate when the date
 * is formatted.
 */
class ContestBalanceAttributeMapper(private val context: Context) :
    BaseMapper<ContestIncomeAttributesDto, ContestBalanceAttributeItem> {
    override fun map(model: ContestIncomeAttributesDto): ContestBalanceAttributeItem {
        return ContestBalanceAttributeItem(
            typeOfIncome = model.typeOfIncome,
            amount = model.amount,
            virtualCurrencyCode = model.virtualCurrencyCode,
            createdAt = DateTimeUtils.formatDate(model.createdAt, context),
            thumbnail = model.thumbnail
        )
    }
}
