/*
 * Pages the feed through FeedRepositoryImpl's paging source over a fake data source. It follows
 * page tokens until a page comes back without a next token, and it turns a failed load into an
 * error result.
 */
package com.ctc.media.sdk.feed

import android.app.Application
import androidx.paging.PagingSource
import com.ctc.media.sdk.feed.datasources.FeedDataSource
import com.ctc.media.sdk.feed.repositories.FeedRepositoryImpl
import com.ctc.media.sdk.models.MetaDto
import com.ctc.media.sdk.models.NetworkModelDto
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedRepositoryTest {

    private val asked = mutableListOf<String?>()
    /**
     * Records each token asked for: null gives one liked item and the token f2, f2 gives the last
     * page without meta, and any other token fails.
     */
    private val repository = FeedRepositoryImpl(FeedMapper(), object : FeedDataSource {
        override suspend fun getFeed(nextPageToken: String?): NetworkModelDto<List<FeedItemDto>> {
            asked += nextPageToken
            return when (nextPageToken) {
                null -> NetworkModelDto(listOf(item(1, liked = true)), MetaDto("f2"))
                "f2" -> NetworkModelDto(listOf(item(2, liked = false)))
                else -> throw IOException("offline")
            }
        }
    })

    private fun item(trackId: Int, liked: Boolean) =
        FeedItemDto(trackId, FeedItemAttributesDto(projectId = 9, trackId = trackId, link = "app://projects/9", isLiked = liked))

    /**
     * Each load asks for a fresh paging source.
     */
    private fun load(params: PagingSource.LoadParams<String>) = runBlocking { repository.feedPagingSource().load(params) }

    @Test
    fun feedPagesFollowTokensUntilTheLastPage() {
        // Refresh with no key, a load size of 10 and no placeholders.
        val first = load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        // Append continues from the first page's next key, f2.
        val last = load(PagingSource.LoadParams.Append(first.nextKey!!, 10, false)) as PagingSource.LoadResult.Page

        assertEquals(listOf(1 to true), first.data.map { it.trackId to it.isLiked })
        assertEquals(9, first.data.single().projectInfo.projectId)
        assertEquals("f2", first.nextKey)
        assertEquals(listOf(2), last.data.map { it.trackId })
        // No meta on the last page gives no next key, which ends paging.
        assertNull(last.nextKey)
        assertEquals(listOf(null, "f2"), asked)
    }

    @Test
    fun failedFeedPageIsAnErrorResult() {
        // The failure comes back as LoadResult.Error carrying the IOException, not as a thrown
        // exception.
        val result = load(PagingSource.LoadParams.Append("gone", 10, false))

        assertTrue(result is PagingSource.LoadResult.Error && result.throwable is IOException)
    }
}
