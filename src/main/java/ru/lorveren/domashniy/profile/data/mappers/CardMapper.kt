/*
 * Maps a card DTO to a CardEntity, replacing a null card number or ips with an empty string.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.CardDto

import ru.lorveren.domashniy.profile.domain.profile.CardEntity

class CardMapper : BaseMapper<CardDto, CardEntity> {
    override fun map(model: CardDto): CardEntity {
        return CardEntity(cardNumber = model.cardNumber ?: "", ips = model.ips ?: "")
    }
}
