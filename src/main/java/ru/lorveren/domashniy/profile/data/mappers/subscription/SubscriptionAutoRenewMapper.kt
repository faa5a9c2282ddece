package ru.lorveren.domashniy.profile.data.mappers.subscription

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto
import com.eltedor.domashniy.utils.DateTimeUtils
import ru.lorveren.domashniy.profile.domain.subscription.SubsAutoRenewEntity

class SubscriptionAutoRenewMapper : BaseMapper<SubsAutoRenewDto, SubsAutoRenewEntity> {
    /**
     * Null flags map to false and a null clientId to 0. expiryTime is formatted only when expiryTime
     * is present; otherwise it is an empty string.
     */
    override fun map(model: SubsAutoRenewDto): SubsAutoRenewEntity =
        SubsAutoRenewEntity(
            autoRenewing = model.autoRenewing ?: false,
            clientId = model.clientId ?: 0,
            enabled = model.enabled ?: false,
            isActive = model.isActive ?: false,
            expiryTime = model.expiryTime?.let { DateTimeUtils.formatDateISO(it) } ?: "",
        )
}
