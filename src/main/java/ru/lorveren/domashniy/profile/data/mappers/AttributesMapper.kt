/*
 * Turns a subscription attributes DTO whose fields may be null into a domain entity with no nulls:
 * flags default to false, text to an empty string, numbers to zero and the state to
 * UserSubscription.NONE. Card and price objects go through the injected mappers and fall back to
 * empty-valued entities when missing.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.AttributesDto
import com.eltedor.domashniy.data.dto.profile.UserSubscription

import ru.lorveren.domashniy.profile.domain.profile.AttributesEntity
import ru.lorveren.domashniy.profile.domain.profile.CardEntity
import ru.lorveren.domashniy.profile.domain.profile.PaymentMethodPriceEntity

class AttributesMapper(
    private val cardMapper: CardMapper,
    private val paymentMethodPriceMapper: PaymentMethodPriceMapper
) : BaseMapper<AttributesDto, AttributesEntity> {
    override fun map(model: AttributesDto): AttributesEntity {
        return AttributesEntity(
            autoRenewing = model.autoRenewing ?: false,
            card = model.card?.let { cardMapper.map(it) } ?: CardEntity("", ""),
            clientExternalId = model.clientExternalId ?: "",
            enabled = model.enabled ?: false,
            expiryTime = model.expiryTime ?: "",
            isActive = model.isActive ?: false,
            paymentMethodId = model.paymentMethodId ?: 0,
            paymentMethodPrice = model.paymentMethodPrice?.let { paymentMethodPriceMapper.map(it) }
                ?: PaymentMethodPriceEntity(0),
            paymentSystemId = model.paymentSystemId ?: 0,
            productId = model.productId ?: 0,
            state = model.state ?: UserSubscription.NONE,
        )
    }
}
