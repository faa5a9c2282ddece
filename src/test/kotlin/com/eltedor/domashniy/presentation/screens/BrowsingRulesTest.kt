/*
 * Checks paging sources against server responses while StandInServerRule is active, and separately
 * checks the ContentType wire names. Repositories are wrapped with Kotlin delegation so that only
 * the page size changes, which makes a few items span several pages. The page helper does one
 * Refresh load and casts the result to Page, so an Error result fails the cast. Keys are page
 * numbers: a null key loads page 1, the first page has prevKey null and the last page has nextKey
 * null.
 */
package com.eltedor.domashniy.presentation.screens

import android.app.Application
import androidx.paging.PagingSource
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dataSourceImpl.DigestDataSourceImpl
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import com.eltedor.domashniy.data.repository.collection.DigestRepositoryImpl
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.presentation.pagination.SeriesPagingSource
import com.eltedor.domashniy.presentation.pagination.collection.DigestDetailProjectsPagingSource
import com.eltedor.domashniy.presentation.pagination.collection.DigestPagingSource
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.StandInServerRule

/** The rules the browsing jobs rest on: the paging keys over the server's pages and the widget type mapping. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowsingRulesTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * A Refresh with load size 1 and no placeholders; the wrappers ignore any limit the source
     * passes on.
     */
    private fun <K : Any, V : Any> PagingSource<K, V>.page(key: K?) = runBlocking {
        load(PagingSource.LoadParams.Refresh(key, 1, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun digestsDigestDetailAndNewVideosPageByTheServersPaginator() {
        // Smaller pages than the app asks for, so the server's few items span several pages.
        val digests = DigestRepositoryImpl(DigestDataSourceImpl(api<DigestApi>()))
        // Delegation keeps every other repository call and replaces only the two digest calls,
        // forcing a limit of 1.
        val onePerPage = object : DigestRepository by digests {
            override suspend fun getDigest(page: Int, limit: Int) = digests.getDigest(page, 1)
            override suspend fun getDetailDigest(id: String, page: Int, limit: Int) = digests.getDetailDigest(id, page, 1)
        }
        val first = DigestPagingSource(onePerPage).page(null)
        assertEquals(listOf("201"), first.data.map { it.id })
        // With one digest per page, page 1 holds 201 with next key 2, and page 2 holds 202 with no
        // next key, so the digests span two pages.
        assertEquals(listOf(null, 2), listOf(first.prevKey, first.nextKey))
        val last = DigestPagingSource(onePerPage).page(2)
        assertEquals(listOf("202"), last.data.map { it.id })
        assertEquals(listOf(1, null), listOf(last.prevKey, last.nextKey))

        // The collection's title leads its first page only.
        val detail = DigestDetailProjectsPagingSource("201", onePerPage)
        val detailFirst = detail.page(null)
        assertEquals(DigestDetailItem.CollectionTitleItem("Сериалы для всей семьи"), detailFirst.data.first())
        assertEquals(2, detailFirst.nextKey)
        val detailLast = DigestDetailProjectsPagingSource("201", onePerPage).page(2)
        assertEquals(listOf("104"), detailLast.data.map { (it as DigestDetailItem.DigestProjectItemEntity).id })
        assertEquals(listOf(1, null), listOf(detailLast.prevKey, detailLast.nextKey))

        val projects = ProjectRepositoryImpl(api<ProjectApi>())
        // With three new videos per page, page 2 holds 5005, 5004 and 5015 with keys 1 and 3, and
        // page 4 is the last, with keys 3 and null.
        val threePerPage = object : ProjectRepository by projects {
            override suspend fun getNewVideos(page: Int, limit: Int) = projects.getNewVideos(page, 3)
        }
        val middle = SeriesPagingSource(threePerPage).page(2)
        assertEquals(listOf(5005L, 5004L, 5015L), middle.data.map { it.id })
        assertEquals(listOf(1, 3), listOf(middle.prevKey, middle.nextKey))
        val end = SeriesPagingSource(threePerPage).page(4)
        assertEquals(listOf(3, null), listOf(end.prevKey, end.nextKey))
    }
}

/** The widget type mapping of the server's screen grids (no server needed). */
class WidgetTypeMappingTest {
    @Test
    fun everyWidgetTypeOfTheServersGridsMapsToItsContentTypeAndBack() {
        // The sixteen wire names cover every ContentType except UNKNOWN and
        // COMMON_CONTINUE_WATCHING; sorting by ordinal compares them in enum order whatever their
        // list order.
        val names = listOf(
            "mainSlider", "stories", "continueWatching-auth", "continueWatching-noauth", "nowOnline", "topProjects",
            "bannerAnnounce", "mainNewVideos", "CollectionList", "projectsCompilation", "onAirSoon", "favoritesMain",
            "promoProject", "miniSlider", "STORIES_PROJECTS", "STORIES_CONTINUE_WATCHING",
        )
        // Builds a JSON array of quoted names, such as ["mainSlider","stories",…].
        val wire = names.joinToString(",", "[", "]") { "\"$it\"" }
        val types = Json.decodeFromString(ListSerializer(ContentType.serializer()), wire)
        assertEquals(ContentType.entries - ContentType.UNKNOWN - ContentType.COMMON_CONTINUE_WATCHING, types.sortedBy { it.ordinal })
        // Encoding the decoded list gives back the same string, so each type writes exactly the
        // name it was read from, in the same order.
        assertEquals(wire, Json.encodeToString(ListSerializer(ContentType.serializer()), types))
        // A type the app does not know (the project page's see-also) is UNKNOWN.
        assertEquals(ContentType.UNKNOWN, Json.decodeFromString(ContentType.serializer(), "\"seeAlso\""))
    }
}
