/*
 * Checks FeedViewModel's like and favourite toggles over a FeedInteractorImpl whose repositories
 * are fakes. The like and favourite fakes record each write in calls, and the offline flag makes
 * setLike throw. The paging and project fakes fail if reached, since these tests never load the
 * feed. The view model runs with a real player, horus service and container built from the test
 * application, and idle drains main-looper work before each check.
 */
package com.ctc.media.sdk.feed

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.paging.PagingSource
import org.robolectric.RuntimeEnvironment
import com.ctc.media.sdk.feed.feature.FeedProjectInfo
import com.ctc.media.sdk.feed.repositories.FeedRepository
import com.ctc.media.sdk.likes.models.LikedTrack
import com.ctc.media.sdk.player.provider.repositories.PlayerConfig
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.player.volume.PlayerMuteController
import com.ctc.media.sdk.projects.MemoryPreference
import com.ctc.media.sdk.projects.horusDi
import com.ctc.media.sdk.projects.horusService
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.lorveren.player_sdk.core.MediaPlayerImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preference = MemoryPreference()
    /**
     * Writes that reached the repositories, in order, as "like trackId isLiked" or "favorite
     * projectId isFavorite".
     */
    private val calls = mutableListOf<String>()
    /**
     * When true, setLike fails as if offline.
     */
    private var offline = false

    private val interactor = FeedInteractorImpl(
        feedRepository = object : FeedRepository {
            override fun feedPagingSource(): PagingSource<String, FeedItem> = error("not paged here")
        },
        projectsRepository = object : ProjectsRepository {
            override fun projectsPagingSource(): PagingSource<String, Project> = error("not paged here")
            override suspend fun getProject(projectId: Int): Project = error("not read here")
        },
        playerConfigRepository = object : PlayerConfigRepository {
            // Any track gets a config with a playlist URL on an invalid host and two empty lists.
            override suspend fun getPlayerConfig(trackId: Int) = PlayerConfig(trackId, "http://stories.invalid/$trackId.m3u8", emptyList(), emptyList())
        },
        preference = preference,
        likesRepository = object : LikesRepository {
            // Never emits in these tests.
            override val likeChanges = MutableSharedFlow<Pair<Int, Boolean>>()
            override fun likesPagingSource(): PagingSource<String, LikedTrack> = error("not paged here")
            override suspend fun setLike(trackId: Int, isLiked: Boolean) {
                if (offline) throw IOException("offline")
                calls += "like $trackId $isLiked"
            }
        },
        favoritesRepository = object : FavoritesRepository {
            override val favoriteChanges = MutableSharedFlow<Pair<Int, Boolean>>()
            override fun favoritesPagingSource(): PagingSource<String, Project> = error("not paged here")
            override suspend fun setFavorite(projectId: Int, isFavorite: Boolean) { calls += "favorite $projectId $isFavorite" }
        },
    )

    private val viewModel = FeedViewModel(
        player = MediaPlayerImpl(context),
        feedInteractor = interactor,
        subtitleLanguageRepository = object : SubtitleLanguageRepository {
            override suspend fun getSubtitleLanguage(): String? = null
            override suspend fun setSubtitleLanguage(language: String?) {}
            override suspend fun getAvailableLanguages() = emptyList<String>()
        },
        settings = { null },
        horusService = horusService(context),
        playerMuteController = PlayerMuteController(preference),
        di = horusDi(context, preference),
    )

    /**
     * Track 7 of project 3, liked and not a favourite.
     */
    private val item = FeedItem(7, FeedProjectInfo(3, "P", "", null, null), "project/3", null, isLiked = true, isFavorite = false)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun likeAndFavouriteToggleFromTheItemsMarksAndReachTheRepositories() {
        // Each call toggles the item's current mark: the liked track is unliked, and the project
        // becomes a favourite.
        viewModel.onLike(item)
        viewModel.onFavorite(item)
        // The toggles' work is queued on the main looper, so idle runs it before the checks.
        idle()

        assertEquals(listOf("like 7 false", "favorite 3 true"), calls)
        // The view state answers for the item with the toggled marks, not with the item's own
        // fields.
        assertFalse(viewModel.viewState.value.isLiked(item))
        assertTrue(viewModel.viewState.value.isFavorite(item))
    }

    @Test
    fun aLikeTheServerRefusesIsTakenBack() {
        // setLike now throws, so the like cannot be saved.
        offline = true
        viewModel.onLike(item)
        idle()

        // After the failure the item is shown liked again, as it was before the tap.
        assertTrue(viewModel.viewState.value.isLiked(item))
    }
}
