/*
 * Retrofit interface that sets a subscription's auto-renew flag through a GET, with the id in the
 * path.
 */
package com.eltedor.domashniy.data.api.subscription

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.subscription.SubsAutoRenewDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscriptionApi {

    /**
     * Both values are Ints, written into the URL as decimal text.
     */
    @GET("/api/v1/subscriptions/{subscription_id}/autorenew")
    suspend fun autoRenew(
        @Path("subscription_id") subscriptionId: Int,
        @Query("auto_renewing") autoRenewing: Int,
    ): BaseResponse<SubsAutoRenewDto>
}
