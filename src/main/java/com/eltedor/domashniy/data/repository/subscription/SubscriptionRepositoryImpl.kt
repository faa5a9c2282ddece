/*
 * Implements SubscriptionRepository by forwarding autoRenew to SubscriptionAutoRenewDataSource.
 */
package com.eltedor.domashniy.data.repository.subscription

import com.eltedor.domashniy.data.dataSourceImpl.SubscriptionAutoRenewDataSource
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto

class SubscriptionRepositoryImpl(
    private val subscriptionAutoRenewDataSource: SubscriptionAutoRenewDataSource
) : SubscriptionRepository {

    /**
     * Passes both Ints through unchanged and returns the data source's result as is, including
     * null, with no dispatcher switch or error handling.
     */
    override suspend fun autoRenew(
        subscriptionId: Int,
        autoRenew: Int
    ): BaseResponse<SubsAutoRenewDto>? =
        subscriptionAutoRenewDataSource.autoRenew(subscriptionId, autoRenew)
}
