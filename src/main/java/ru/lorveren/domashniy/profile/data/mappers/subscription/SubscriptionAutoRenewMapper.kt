package ru.lorveren.domashniy.profile.data.mappers.subscription

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto
import com.eltedor.domashniy.utils.DateTimeUtils
import ru.lorveren.domashniy.profile.domain.subscription.SubsAutoRenewEntity

internal class SubscriptionAutoRenewMapper : BaseMapper<SubsAutoRenewDto, SubsAutoRenewEntity> {
    /**
     * Null flags map to false and a null clientId to 0. endDate is formatted only when expiryTime
     * is present; otherwise it is an empty string.
     */
    override fun map(model: SubsAutoRenewDto): SubsAutoRenewEntity =
        SubsAutoRenewEntity(
            autoRenew = model.autoRenewing ?: false,
            clientId = model.clientId ?: 0,
            enabled = model.enabled ?: false,
            isActive = model.isActive ?: false,
            endDate = model.expiryTime?.let { DateTimeUtils.formatDateISO(it) } ?: "",
        )
}
