/*
 * Runs the data layer's Retrofit interfaces, repositories, data sources, mappers and use cases
 * against the server that StandInServerRule provides for each test. Every Retrofit comes from
 * retrofit(), with the base of ServerUrl.Prod and the app's converter factory, so decoding matches
 * the app's. The tests cover decoding each widget type, mapping widgets to home-screen entities,
 * page and limit parameters, digest paging, the version gate, and reminders under an authenticated
 * client.
 */
package com.eltedor.domashniy.data

import android.app.Application
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.config.ConfigApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.dataSourceImpl.DigestDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.SearchDataSourceImpl
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.dto.widgets.ContentBannerAnnounceDto
import com.eltedor.domashniy.data.dto.widgets.ContentCollectionDto
import com.eltedor.domashniy.data.dto.widgets.ContentMainNewVideosDto
import com.eltedor.domashniy.data.dto.widgets.ContentMiniSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentNowOnlineDto
import com.eltedor.domashniy.data.dto.widgets.ContentOnAirSoonDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectCompilationDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectFavoritesDto
import com.eltedor.domashniy.data.dto.widgets.ContentPromoProjectDto
import com.eltedor.domashniy.data.dto.widgets.ContentSeeAlsoDto
import com.eltedor.domashniy.data.dto.widgets.ContentSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentStoriesDto
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import com.eltedor.domashniy.data.repository.collection.DigestRepositoryImpl
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.domain.interactors.config.VersionData
import com.eltedor.domashniy.domain.interactorsImpl.ConfigInteractorImpl
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.SendProjectForNotificationUseCase
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.presentation.pagination.collection.DigestDetailProjectsPagingSource
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import com.eltedor.domashniy.utils.AppVersionComparator
import org.robolectric.RuntimeEnvironment
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCaseImpl
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * The widget, paging and account paths below are all resolved against this base.
     */
    private val baseUrl = UrlDataStorage.ServerUrl.Prod.url

    /**
     * The optional client lets a test add an interceptor (the reminder test adds a bearer header)
     * while keeping the same base and converter.
     */
    private fun retrofit(client: OkHttpClient = OkHttpClient()) = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .addConverterFactory(provideConverterFactory()).build()

    @Test
    fun everyWidgetTheServerHoldsDecodesToItsContentClass() = runBlocking {
        // Maps the contentType that each widget declares in the served screen data to the DTO
        // class getPageContent must produce for it.
        val expected = mapOf(
            "mainSlider" to ContentSliderDto::class, "miniSlider" to ContentMiniSliderDto::class,
            "stories" to ContentStoriesDto::class,
            "nowOnline" to ContentNowOnlineDto::class, "topProjects" to ContentTopProjectDto::class,
            "bannerAnnounce" to ContentBannerAnnounceDto::class, "mainNewVideos" to ContentMainNewVideosDto::class,
            "CollectionList" to ContentCollectionDto::class, "projectsCompilation" to ContentProjectCompilationDto::class,
            "onAirSoon" to ContentOnAirSoonDto::class, "favoritesMain" to ContentProjectFavoritesDto::class,
            "promoProject" to ContentPromoProjectDto::class, "seeAlso" to ContentSeeAlsoDto::class,
        )
        // getPageContent has one declared return type; the concrete class checked below is
        // whatever the converter produced for that response.
        val api: BaseApi = provideApi(retrofit())
        // Every widget url of every screen grid the server serves, fetched as the app fetches it.
        val grids = JsonParser.parseString(File("stubs/server/data/screens.json").readText()).asJsonObject
        // Only the array-valued entries of the screens file are treated as grids. distinctBy on
        // the request url fetches each widget endpoint once, even when several screens share it.
        val widgets = grids.entrySet().filter { it.value.isJsonArray }.flatMap { it.value.asJsonArray }
            .map { it.asJsonObject }.distinctBy { it["requests"].asJsonObject["url"].asString }
        // Set equality fails both when the server serves a type the map lacks and when a mapped
        // type is no longer served; continueWatching-auth is the only allowed extra.
        assertEquals(expected.keys + "continueWatching-auth", widgets.map { it["contentType"].asString }.toSet())
        // Continue watching is read as a plain list of tracks.
        for (widget in widgets.filter { it["contentType"].asString != "continueWatching-auth" }) {
            // The {id} placeholder is replaced with project 101, so parameterised widget urls ask
            // for an existing project.
            val content = api.getPageContent(widget["requests"].asJsonObject["url"].asString.replace("{id}", "101"))
            // The widget JSON is the failure message, naming which entry decoded to the wrong
            // class.
            assertEquals(widget.toString(), expected.getValue(widget["contentType"].asString), content::class)
        }
        // Beyond the class check, this verifies that the promo DTO actually carries its project.
        val promo = api.getPageContent("/widgets/promoProject?id=101") as ContentPromoProjectDto
        assertEquals("101", promo.project?.id)
    }

    @Test
    fun remoteWidgetsMapToTheEntitiesTheHomeScreenReads() = runBlocking {
        // One DataStorage is shared by the token, beholder-url and viewed-stories stores, so the
        // mapper's dependencies all read the same storage.
        val storage = DataStorage(RuntimeEnvironment.getApplication())
        val tokens = UserTokenDataStorage(storage)
        // The mapper's auth, beholder and viewed-stories dependencies are built by hand from real
        // implementations instead of through Koin.
        val mapper = WidgetsMapper(
            AuthorizationServiceImpl(tokens, UserRefreshTokenDataStorage(storage)),
            LocalBeholder(RuntimeEnvironment.getApplication(), BeholderUrlDataStorageImpl(storage), tokens),
            ViewedStoriesDataStorage(storage),
        )
        val useCase = LoadRemoteWidgetUseCaseImpl(provideApi(retrofit()), mapper)
        // Starting from WidgetEntity.Empty, only the content type and the url differ between the
        // two calls; loadWidget works from these two fields.
        fun descriptor(type: ContentType, url: String) = WidgetEntity.Empty.copy(contentType = type, widgetUrl = url)
        val slider = useCase.loadWidget(descriptor(ContentType.MAIN_SLIDER, "/widgets/mainSlider"))!!
        val first = slider.items.first() as WidgetItemEntity.MainSliderItemEntity
        // The returned widget keeps the url it was asked with, alongside the first slide's project
        // and badge.
        assertEquals(listOf("101", "Новый сезон", "/widgets/mainSlider"), listOf(first.projectId, first.badge, slider.widgetUrl))
        val promo = useCase.loadWidget(descriptor(ContentType.PROMO_PROJECT, "/widgets/promoProject?id=101"))!!
        // single() fails the test unless the promo widget maps to exactly one item.
        val item = promo.items.single() as WidgetItemEntity.PromoProjectItemEntity
        assertEquals(listOf("Дом у озера", "101", "Сериал", "2023"), listOf(promo.title, item.projectId, item.tag, item.year))
        assertTrue(item.buttons.isNotEmpty() && item.episodes.isNotEmpty())
    }

    @Test
    fun pagedRepositoriesAskForTheGivenPageAndLimit() = runBlocking {
        // With page 2 and limit 3, the paginator must echo page 2, and exactly 3 items must come
        // back; 4 is the server's page count at that limit.
        val projects = ProjectRepositoryImpl(provideApi<ProjectApi>(retrofit())).getNewVideos(page = 2, limit = 3)
        assertEquals(listOf(2, 4, 3), listOf(projects.paginator.currentPage, projects.paginator.totalPage, projects.items!!.size))
        // With page 2 and limit 1, digest 201 reports 2 pages, so it holds two projects; the
        // paging test below relies on that count.
        val digest = DigestRepositoryImpl(DigestDataSourceImpl(provideApi<DigestApi>(retrofit()))).getDetailDigest("201", 2, 1)
        assertEquals(listOf(2, 2, 1), listOf(digest.paginator.currentPage, digest.paginator.totalPage, digest.items!!.size))
        val searchSource = SearchDataSourceImpl(provideApi<SearchApi>(retrofit()))
        assertEquals("101", searchSource.getSearchProjects("Дом", 1, 10).items!!.single().id)
        assertEquals(2, searchSource.getSearchQuickActions().size)
    }

    @Test
    fun digestDetailPagingPutsTitleAndDescriptionFirstAndEndsOnTheLastPage() = runBlocking {
        val repository = DigestRepositoryImpl(DigestDataSourceImpl(provideApi<DigestApi>(retrofit())))
        // A Refresh load with a null key and load size 10 fetches the first page. Two projects fit
        // in it, so both keys are null, and the 4 items are the title, the description and the two
        // projects.
        val page = DigestDetailProjectsPagingSource("201", repository)
            .load(androidx.paging.PagingSource.LoadParams.Refresh(null, 10, false))
            as androidx.paging.PagingSource.LoadResult.Page
        assertEquals(null, page.prevKey)
        assertEquals(null, page.nextKey)
        assertTrue(page.data[0] is DigestDetailItem.CollectionTitleItem && page.data[1] is DigestDetailItem.CollectionDescriptionItem)
        assertEquals(4, page.data.size)
    }

    @Test
    fun versionGateReadsTheServedVersionAndComparesSegmentsAsNumbers() = runBlocking {
        // The interactor is invoked as a function and returns a CoroutineResult; the cast fails
        // the test if it is not Success.
        val result = ConfigInteractorImpl(provideApi<ConfigApi>(retrofit()))()
        assertEquals("6.0.0", ((result as CoroutineResult.Success<VersionData>).value).expiredVersion)
        // The result is true when the second version is at least the first. Compared segment by
        // segment as numbers, 9 < 10 gives true; compared as text, "6.10.0" would sort before
        // "6.9".
        assertTrue(AppVersionComparator.isVersionGreaterOrEqual("6.9", "6.10.0"))
        // 6.4 equals 6.4.0, so a missing segment counts as equal to 0; 6.3.9 is below 6.4.0, hence
        // the false below.
        assertTrue(AppVersionComparator.isVersionGreaterOrEqual("6.4.0", "6.4"))
        assertFalse(AppVersionComparator.isVersionGreaterOrEqual("6.4.0", "6.3.9"))
    }

    @Test
    fun reminderIsKeptWithItsProjectKindUntilItIsDeleted() = runBlocking {
        // Registers a fresh account over plain HTTP and reads data.auth_token from the JSON reply.
        // Because the account is new, its reminder list starts empty.
        val register = Request.Builder().url("${baseUrl}api/account/register")
            .post("{\"email\":\"reminder@mail.example\",\"password\":\"secret\"}".toRequestBody("application/json".toMediaType())).build()
        val token = OkHttpClient().newCall(register).execute().use {
            JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject["auth_token"].asString
        }
        // Every call through this client carries the bearer token, so the reminder endpoints run
        // as that account.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        val repository = ProjectRepositoryImpl(provideApi<ProjectApi>(retrofit(client)))
        assertTrue(SendProjectForNotificationUseCase(repository).execute("102"))
        val reminders = GetAvailabilityReminderProjectsUseCase(repository).execute().getOrThrow()
        // Only the id is sent; the MOVIE kind in the reply comes from the server's data for
        // project 102.
        assertEquals(listOf("102" to ProjectItemType.MOVIE), reminders.map { it.projectId to it.type })
        assertTrue(DeleteProjectFromNotificationUseCase(repository).execute("102").getOrThrow())
        assertTrue(GetAvailabilityReminderProjectsUseCase(repository).execute().getOrThrow().isEmpty())
    }
}
