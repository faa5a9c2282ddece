package com.eltedor.domashniy.presentation.screens.story

import android.app.Application
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.api.user.UserApi
import com.eltedor.domashniy.data.dataSourceImpl.BaseDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.FavoritesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.HideTrackDataSource
import com.eltedor.domashniy.data.repository.base.BaseRequestsRepositoryImpl
import com.eltedor.domashniy.data.repository.user_repo.impl.UserRepositoryImpl
import com.eltedor.domashniy.domain.usecase.impl.LoadProjectFavoriteStateUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.LoadStoryContentUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.MarkStoryViewedUseCaseImpl
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoriesEventBusImpl
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import com.eltedor.domashniy.navigation.args.StoryPreviewArgs
import com.eltedor.domashniy.navigation.args.StoryProjectArgs
import com.eltedor.domashniy.presentation.screens.RecordedAnalytics
import com.eltedor.domashniy.presentation.screens.api
import com.eltedor.domashniy.presentation.screens.awaitMain
import com.eltedor.domashniy.presentation.screens.recordActions
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenAction
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCaseImpl
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoryScreenViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    private val storage by lazy { DataStorage(RuntimeEnvironment.getApplication()) }
    private val viewed by lazy { ViewedStoriesDataStorage(storage) }
    private val favorites = FavoriteEventBusImpl()
    private val authorization by lazy { AuthorizationServiceImpl(UserTokenDataStorage(storage), UserRefreshTokenDataStorage(storage)) }
    private val viewModel by lazy {
        StoryScreenViewModel(
            LoadStoryContentUseCaseImpl(BaseRequestsRepositoryImpl(BaseDataSourceImpl(api<BaseApi>()))),
            MarkStoryViewedUseCaseImpl(viewed, ViewedStoriesEventBusImpl()),
            LoadProjectFavoriteStateUseCaseImpl(api<ProjectApi>()),
            authorization,
            FavoriteUseCaseImpl(UserRepositoryImpl(HideTrackDataSource(api<UserApi>()), FavoritesDataSource(api<UserApi>()))),
            favorites,
            RecordedAnalytics(),
        )
    }
    private val args = StoryDetailArgs(
        "301",
        listOf(preview("301", "101", amount = 2), preview("302", "103", amount = 1)),
    )

    private fun preview(id: String, projectId: String, amount: Int) =
        StoryPreviewArgs(id, 1L, "", "", StoryProjectArgs(projectId, "", "", "16+"), amount)

    private fun loaded() {
        // As MainActivityViewModel does for the app's life: the auth state is read once collected.
        CoroutineScope(Dispatchers.Unconfined).launch { authorization.authStateFlow.collect() }
        awaitMain { runCatching { authorization.authState }.isSuccess }
        viewModel.obtainEvent(StoryScreenEvent.LoadData(args))
        awaitMain { viewModel.viewState.stories.all { it.isLoaded } }
    }

    private fun renderActive() {
        val state = viewModel.viewState
        val story = state.stories[state.activeStoryIndex]
        viewModel.obtainEvent(StoryScreenEvent.ItemRendered(story.storyId, story.items[state.activeItemIndex].id))
    }

    @Test
    fun storiesPlayItemByItemAreMarkedViewedWhenEveryItemWasShownAndThePastTheLastOneClosesTheScreen() {
        val actions = viewModel.recordActions()
        loaded()
        val first = viewModel.viewState.stories[0]
        assertEquals("Как снимали «Дом у озера»", first.news?.title)
        assertEquals(listOf("3011", "3012"), first.items.map { it.id })

        renderActive()
        viewModel.obtainEvent(StoryScreenEvent.OnNext)
        assertEquals(0 to 1, viewModel.viewState.activeStoryIndex to viewModel.viewState.activeItemIndex)
        assertFalse(runBlocking { viewed.isViewed("301", 1L, 2) })
        renderActive()
        awaitMain { runBlocking { viewed.isViewed("301", 1L, 2) } }
        // A stale render (another item than the active one) changes nothing.
        viewModel.obtainEvent(StoryScreenEvent.ItemRendered("302", "3021"))
        assertTrue(viewModel.viewState.stories[1].viewedItemIds.isEmpty())

        viewModel.obtainEvent(StoryScreenEvent.OnNext)
        assertEquals(1 to 0, viewModel.viewState.activeStoryIndex to viewModel.viewState.activeItemIndex)
        viewModel.obtainEvent(StoryScreenEvent.OnNext)
        awaitMain { actions.isNotEmpty() }
        assertEquals(listOf(StoryScreenAction.OnBack), actions)
    }

    @Test
    fun aGuestsFavouriteTapAsksToSignInOnceAndComingBackUnsignedAddsNothing() {
        val actions = viewModel.recordActions()
        loaded()
        viewModel.obtainEvent(StoryScreenEvent.FavoriteClick)
        assertTrue(viewModel.viewState.isShowAuth)
        viewModel.obtainEvent(StoryScreenEvent.OnAuthDialogClick)
        awaitMain { actions.isNotEmpty() }
        assertEquals(listOf(StoryScreenAction.NavigateToAuth), actions)
        assertFalse(viewModel.viewState.isShowAuth)

        viewModel.obtainEvent(StoryScreenEvent.LoadData(args))
        awaitMain { viewModel.viewState.stories.none { it.isFavoriteLoading } }
        assertNull(favorites.states.value["101"])
        assertFalse(viewModel.viewState.stories[0].isFavorite)
    }

    @Test
    fun reopeningAFullyViewedStoryStartsItOverAndAPartlyViewedOneAtItsFirstUnviewedItem() {
        loaded()
        renderActive()
        viewModel.obtainEvent(StoryScreenEvent.OnNext)
        renderActive()
        viewModel.obtainEvent(StoryScreenEvent.StoryPageChanged(1))
        viewModel.obtainEvent(StoryScreenEvent.StoryPageChanged(0))
        assertEquals(0 to 0, viewModel.viewState.activeStoryIndex to viewModel.viewState.activeItemIndex)
        assertTrue(viewModel.viewState.stories[0].viewedItemIds.isEmpty())

        renderActive()
        viewModel.obtainEvent(StoryScreenEvent.StoryPageChanged(1))
        viewModel.obtainEvent(StoryScreenEvent.StoryPageChanged(0))
        assertEquals(0 to 1, viewModel.viewState.activeStoryIndex to viewModel.viewState.activeItemIndex)
    }
}
