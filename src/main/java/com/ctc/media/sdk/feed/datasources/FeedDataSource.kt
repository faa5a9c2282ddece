/*
 * Fetches one page of the feed from the SDK's server with a single GET operation and returns the
 * decoded envelope with the items and the paging token.
 */
package com.ctc.media.sdk.feed.datasources

import com.ctc.media.sdk.feed.FeedItemDto
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

interface FeedDataSource {
    suspend fun getFeed(nextPageToken: String?): NetworkModelDto<List<FeedItemDto>>
}

class FeedDataSourceImpl(
    private val storiesNetwork: StoriesNetwork,
) : FeedDataSource {
    /**
     * The token goes out as the page_token parameter, and getOrThrow rethrows any failure of the
     * operation instead of returning it.
     */
    override suspend fun getFeed(nextPageToken: String?): NetworkModelDto<List<FeedItemDto>> = StoriesOperation(
        storiesNetwork,
        HttpMethod.Get,
        "private/v1/feed",
        mapOf("page_token" to nextPageToken),
        responseSerializer = { NetworkModelDto.serializer(ListSerializer(FeedItemDto.serializer())) },
    ).run().getOrThrow().value
}
