/*
 * Fetches the account's subscriptions in one GET call and decodes them as an envelope of DTOs,
 * each with an id and an is_active flag.
 */
package com.ctc.media.sdk.subscription.datasource

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class SubscriptionDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: SubscriptionAttributesDto,
)

/**
 * is_active defaults to false, so an entry without the flag counts as inactive.
 */
@Serializable
data class SubscriptionAttributesDto(
    @SerialName("is_active")
    val isActive: Boolean = false,
)

interface SubscriptionDataSource {
    suspend fun getSubscriptions(): NetworkModelDto<List<SubscriptionDto>>
}

class NetworkSubscriptionDataSource(
    private val storiesNetwork: StoriesNetwork,
) : SubscriptionDataSource {
    /**
     * No paging parameters are sent, so the result is only what this single response holds.
     * Failures are thrown by getOrThrow.
     */
    override suspend fun getSubscriptions(): NetworkModelDto<List<SubscriptionDto>> = StoriesOperation(
        storiesNetwork,
        HttpMethod.Get,
        "private/v1/accounts/subscriptions",
        responseSerializer = { NetworkModelDto.serializer(ListSerializer(SubscriptionDto.serializer())) },
    ).run().getOrThrow().value
}
