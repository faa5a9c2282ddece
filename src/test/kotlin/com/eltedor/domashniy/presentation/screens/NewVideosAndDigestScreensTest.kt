/*
 * Drives two paged screens' view models against the served API and checks what they list and what
 * a tap emits. Each test wires the real repositories over api(), starts recording the view model's
 * actions, reads the first page through firstLoad, then sends an event and waits on the main
 * looper with awaitMain until an action arrives. The new-videos test also counts requests to show
 * that the paged flow is cached. The digest test checks that the title handed in with SetTitle
 * reaches the analytics event.
 */
package com.eltedor.domashniy.presentation.screens

import android.app.Application
import com.eltedor.domashniy.analytics.events.digest.DigestProjectClickEvent
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dataSourceImpl.DigestDataSourceImpl
import com.eltedor.domashniy.data.repository.collection.DigestRepositoryImpl
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.domain.usecase.impl.GetDetailDigestUseCaseImpl
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.DigestDetailViewModel
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenAction
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenEvent
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import com.eltedor.domashniy.presentation.screens.newVideos.NewVideosScreenViewModel
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenAction
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenEvent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewVideosAndDigestScreensTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun newVideosListTheLatestEpisodesFirstAndATapOpensTheEpisodesProjectAtIt() {
        val viewModel = NewVideosScreenViewModel(ProjectRepositoryImpl(api<ProjectApi>()))
        // Recording starts before any event, so the navigation action sent later is not missed;
        // the list fills in as the view model emits.
        val actions = viewModel.recordActions()
        val videos = viewModel.viewState.videosFlow.firstLoad()
        // Ids run newest first: 5008, 5007 and 5006 are the three highest, and the first load
        // holds ten items.
        assertEquals(listOf(5008L, 5007L, 5006L), videos.take(3).map { it.id })
        assertEquals(10, videos.size)
        // Collected anew, as a screen composed again does, the first page is not asked for again.
        assertEquals(videos, viewModel.viewState.videosFlow.firstLoad().take(videos.size))
        // Matching on the page=1 query with its trailing & counts only first-page requests;
        // exactly one means the second collection reused the cached data.
        assertEquals(1, standIn.server.requests.count { "api/app/newVideos?page=1&" in it })

        viewModel.obtainEvent(NewVideosScreenEvent.TrackClick(videos.first()))
        awaitMain { actions.isNotEmpty() }
        // The expected route pairs project 104 with the tapped episode id 5008, both as strings,
        // and takes the track type from the item itself.
        assertEquals(NewVideosScreenAction.NavigateToProject("104", "5008", videos.first().trackType), actions.single())
    }

    @Test
    fun aDigestListsItsTitleDescriptionAndProjectsAndAProjectTapReportsTheDigestTitle() {
        val analytics = RecordedAnalytics()
        val viewModel = DigestDetailViewModel(
            AppRoute.DigestDetail("201"),
            GetDetailDigestUseCaseImpl(DigestRepositoryImpl(DigestDataSourceImpl(api<DigestApi>()))),
            analytics,
        )
        val actions = viewModel.recordActions()
        val items = viewModel.viewState.projectsFlow.firstLoad()
        // The first item of the digest list is its title row; the projects follow as project
        // entities.
        val title = (items[0] as DigestDetailItem.CollectionTitleItem).title
        assertEquals("Сериалы для всей семьи", title)
        assertEquals(listOf("101", "104"), items.filterIsInstance<DigestDetailItem.DigestProjectItemEntity>().map { it.id })

        // The title is handed in with SetTitle before the click, and the assertion below expects
        // that same title in the analytics event's block.
        viewModel.obtainEvent(DigestDetailScreenEvent.SetTitle(title))
        viewModel.obtainEvent(DigestDetailScreenEvent.ProjectClick("104", "Тайны старого сада", 3))
        awaitMain { actions.isNotEmpty() }
        assertEquals(DigestDetailScreenAction.NavigateToProject("104"), actions.single())
        // single() also checks that the click posted exactly one analytics event.
        val event = analytics.events.single() as DigestProjectClickEvent
        assertEquals(title, event.block)
    }
}
