/*
 * Supplies the feed's paging source. TokenPagingSource asks the data source for each page by its
 * token and turns every feed DTO into a feed item with the mapper.
 */
package com.ctc.media.sdk.feed.repositories

import androidx.paging.PagingSource
import com.ctc.media.sdk.feed.FeedItem
import com.ctc.media.sdk.feed.FeedMapper
import com.ctc.media.sdk.feed.datasources.FeedDataSource
import com.ctc.media.sdk.utils.TokenPagingSource

interface FeedRepository {
    /**
     * A new source on every call, as Paging needs after each invalidation.
     */
    fun feedPagingSource(): PagingSource<String, FeedItem>
}

class FeedRepositoryImpl(
    private val mapper: FeedMapper,
    private val dataSource: FeedDataSource,
) : FeedRepository {
    override fun feedPagingSource(): PagingSource<String, FeedItem> =
        TokenPagingSource(loadPage = { dataSource.getFeed(it) }, map = mapper::map)
}
