/*
 * Maps a price DTO to a PaymentMethodPriceEntity, using zero when the amount is null.
 * AttributesMapper uses the same zero-amount entity when the whole price object is missing.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.PaymentMethodPriceDto

import ru.lorveren.domashniy.profile.domain.profile.PaymentMethodPriceEntity

class PaymentMethodPriceMapper: BaseMapper<PaymentMethodPriceDto, PaymentMethodPriceEntity> {
    override fun map(model: PaymentMethodPriceDto): PaymentMethodPriceEntity {
        return PaymentMethodPriceEntity(amount = model.amount ?: 0)
    }
}
