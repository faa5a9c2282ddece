/*
 * Checks that the viewing-history paging source follows the next-page tokens the server returns.
 * The fake data source serves two pages from a map keyed by token, logs every key it is asked for,
 * and throws an IOException for any key it does not know. The helper turns a null key into a
 * refresh load and any other key into an append load, so a test can walk the pages by feeding each
 * page's next key back in.
 */
package com.ctc.media.sdk.viewinghistory

import android.app.Application
import androidx.paging.PagingSource
import com.ctc.media.sdk.models.MetaDto
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryDataSource
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryPagingSource
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryAttributesDto
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryDto
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryMapper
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
class ViewingHistoryPagingSourceTest {

    /**
     * Every key the data source receives, in order, so a test can check the exact sequence of
     * requests.
     */
    private val asked = mutableListOf<String?>()
    /**
     * The null key gives the first page and points to t2; t2 gives the second page with a null
     * token, which ends paging.
     */
    private val pages = mapOf(
        null to NetworkModelDto(listOf(dto(1)), MetaDto("t2")),
        "t2" to NetworkModelDto(listOf(dto(2)), MetaDto(null)),
    )
    private val dataSource = object : ViewingHistoryDataSource {
        override suspend fun getUserViewingHistory(nextUri: String?, queryParameters: Map<String, String>) =
            pages[nextUri.also { asked += it }] ?: throw IOException("offline")
        override suspend fun getUserViewingHistoryByProjectId(projectId: Int) = error("unused")
        override suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int) = error("unused")
    }
    private val source = ViewingHistoryPagingSource(dataSource, ViewingHistoryMapper)

    /**
     * projectId is 10 plus the id, so dto(1) carries project 11 and dto(2) project 12.
     */
    private fun dto(id: Int) = ViewingHistoryDto(id, "history", ViewingHistoryAttributesDto(projectId = 10 + id, trackId = id))

    private fun load(key: String?) = runBlocking {
        // Append needs a non-null key, so "" fills in for null while the Append is built; it is
        // thrown away when a Refresh is used instead. 15 is the load size and placeholders are
        // off.
        source.load(PagingSource.LoadParams.Append(key ?: "", 15, false).let {
            if (key == null) PagingSource.LoadParams.Refresh(null, 15, false) else it
        })
    }

    @Test
    fun pagesFollowServerTokensUntilNoneIsLeft() {
        val first = load(null) as PagingSource.LoadResult.Page
        val second = load(first.nextKey) as PagingSource.LoadResult.Page

        // The first page holds dto(1), whose project id is 11.
        assertEquals(listOf(11), first.data.map { it.attributes.projectId })
        assertEquals("t2", first.nextKey)
        // The first page has no previous key, so nothing loads before it.
        assertNull(first.prevKey)
        assertEquals(listOf(2), second.data.map { it.id })
        // The second page's null token becomes a null next key, which stops paging.
        assertNull(second.nextKey)
        assertEquals(listOf(null, "t2"), asked)
    }

    @Test
    fun failedPageIsAnErrorResult() {
        // t9 is not in the map, so the data source throws and the load returns an error result
        // instead of throwing.
        val result = load("t9")

        assertTrue(result is PagingSource.LoadResult.Error && result.throwable is IOException)
    }
}
