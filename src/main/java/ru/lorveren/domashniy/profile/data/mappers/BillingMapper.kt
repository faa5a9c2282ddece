/*
 * Converts a billing DTO into a BillingEntity, passing its attributes to the injected
 * AttributesMapper and defaulting a null id to zero and a null type to an empty string.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.BillingDto
import com.eltedor.domashniy.data.dto.profile.UserSubscription

import ru.lorveren.domashniy.profile.domain.profile.AttributesEntity
import ru.lorveren.domashniy.profile.domain.profile.BillingEntity
import ru.lorveren.domashniy.profile.domain.profile.CardEntity
import ru.lorveren.domashniy.profile.domain.profile.PaymentMethodPriceEntity

class BillingMapper(
    private val attributesMapper: AttributesMapper,
) : BaseMapper<BillingDto, BillingEntity> {
    override fun map(model: BillingDto): BillingEntity {
        // When attributes are absent, the inline AttributesEntity repeats the per-field defaults
        // that AttributesMapper applies. A missing object and an object with every field null
        // therefore get the same field values. Changing one set of defaults without the other
        // breaks that match.
        return BillingEntity(
            attributes = model.attributes?.let { attributesMapper.map(it) }
                ?: AttributesEntity(
                    autoRenewing = false,
                    card = CardEntity("", ""),
                    clientExternalId = "",
                    enabled = false,
                    expiryTime = "",
                    isActive = false,
                    paymentMethodId = 0,
                    paymentMethodPrice = PaymentMethodPriceEntity(0),
                    paymentSystemId = 0,
                    productId = 0,
                    state = UserSubscription.NONE,
                ),
            id = model.id ?: 0,
            type = model.type ?: ""
        )
    }

}
