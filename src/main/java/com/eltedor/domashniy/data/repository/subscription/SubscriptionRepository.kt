/*
 * Declares one suspending call that sends an auto-renew setting for a subscription.
 */
package com.eltedor.domashniy.data.repository.subscription

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto

interface SubscriptionRepository {
    suspend fun autoRenew(subscriptionId: Int, autoRenew: Int): BaseResponse<SubsAutoRenewDto>?
}
