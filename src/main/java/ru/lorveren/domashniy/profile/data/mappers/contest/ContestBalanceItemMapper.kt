/*
 * Maps a contest income item DTO to a ContestBalanceItem, copying id and type and handing the
 * nested attributes to ContestBalanceAttributeMapper, which also formats their creation date.
 */
package ru.lorveren.domashniy.profile.data.mappers.contest

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.contest.ContestIncomeItemDto

import ru.lorveren.domashniy.profile.domain.contest.ContestBalanceItem

class ContestBalanceItemMapper(
    private val attributesMapper: ContestBalanceAttributeMapper,
) :
    BaseMapper<ContestIncomeItemDto, ContestBalanceItem> {
    override fun map(model: ContestIncomeItemDto): ContestBalanceItem {
        return ContestBalanceItem(
            id = model.id,
            type = model.type,
            attributes = attributesMapper.map(model.attributes)
        )
    }
}
