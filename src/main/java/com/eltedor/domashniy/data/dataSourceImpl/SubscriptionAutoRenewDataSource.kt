/*
 * Changes a subscription's auto-renew setting through SubscriptionApi.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.subscription.SubscriptionApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto

class SubscriptionAutoRenewDataSource(
    private val api: SubscriptionApi
) {
    /**
     * autoRenew is an Int that is sent as the API's autoRenewing argument, so callers pass a
     * numeric flag rather than a Boolean.
     */
    suspend fun autoRenew(subscriptionId: Int, autoRenew: Int): BaseResponse<SubsAutoRenewDto> =
        api.autoRenew(subscriptionId = subscriptionId, autoRenewing = autoRenew)
}
