/*
 * Drives ProjectViewModel end to end under Robolectric, with fakes for every collaborator that
 * append what they are asked to one ordered log. The project has two seasons of two episodes each,
 * and only its last track has a rate. Navigation records purchase screens, and it completes the
 * advert screen at once with a chosen watched count. The player telemetry is built with an
 * in-memory preference store and a network layer that sends nothing. Because work leaves the main
 * thread and comes back, each step is followed by idle(), which runs the main looper repeatedly
 * before the test reads viewState or the log.
 */
package com.ctc.media.sdk.projects

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import androidx.paging.PagingData
import org.robolectric.RuntimeEnvironment
import com.ctc.media.horus.network.NetworkLayerV2
import com.ctc.media.sdk.ProjectNavigation
import com.ctc.media.sdk.feature.purcahse.TariffBuyInfo
import com.ctc.media.sdk.feature.purcahse.models.domain.AccountInformation
import com.ctc.media.sdk.feature.purcahse.models.domain.AdvertInfo
import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails
import com.ctc.media.sdk.player.provider.repositories.PlayerConfig
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.player.volume.PlayerMuteController
import com.ctc.media.sdk.projects.feature.ProjectFeatureParams
import com.ctc.media.sdk.projects.feature.ProjectFeatureSetting
import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.Season
import com.ctc.media.sdk.projects.models.domain.TrackStatus
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import com.ctc.media.sdk.projects.repositories.FirstPaidTrackWatchRepository
import com.ctc.media.sdk.projects.ui.EpisodeInfo
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectEvent
import com.ctc.media.sdk.projects.ui.SelectableComponentState
import com.ctc.media.sdk.purchase.AdvertInteractor
import com.ctc.media.sdk.purchase.PurchaseDecision
import com.ctc.media.sdk.purchase.PurchaseInteractor
import com.ctc.media.sdk.services.AndroidConnectivityRepository
import com.ctc.media.sdk.services.DeviceIdProvider
import com.ctc.media.sdk.services.horus.HorusEventNumerator
import com.ctc.media.sdk.services.horus.HorusService
import com.ctc.media.sdk.services.horus.scopes.ExoplayerHorusScope
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.utils.preferences.DataStorePreference
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.factory
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.lorveren.player_sdk.core.MediaPlayerImpl

/** An in-memory store, as the SDK's preferences keep values. */
class MemoryPreference : DataStorePreference {
    /**
     * Values of several types share one map; each getter casts with as?, so a missing key or a
     * value of the wrong type yields the empty set or null.
     */
    private val values = mutableMapOf<String, Any>()
    override suspend fun getStringSet(key: String) = values[key] as? Set<String> ?: emptySet()
    override suspend fun putStringSet(key: String, value: Set<String>) { values[key] = value }
    override suspend fun getString(key: String) = values[key] as? String
    override suspend fun putString(key: String, value: String) { values[key] = value }
    /**
     * Starts from 0 when the key is absent or not a Long, so the first call stores and returns 1.
     */
    override suspend fun increment(key: String) = ((values[key] as? Long ?: 0L) + 1).also { values[key] = it }
}

/** The SDK's player telemetry wired as Services binds it, sending nowhere. */
fun horusDi(context: Context, preference: DataStorePreference) = DI {
    // A factory binding: each ExoPlayer passed in gets its own scope built around the same context
    // and preference store.
    bind<ExoplayerHorusScope> {
        factory { player: ExoPlayer ->
            ExoplayerHorusScope(
                player, context, context.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                HorusEventNumerator(preference), AndroidConnectivityRepository(context), DeviceIdProvider(context.contentResolver),
            )
        }
    }
}

/**
 * The network layer reports success for every batch without sending it anywhere.
 */
fun horusService(context: Context) = HorusService(context, object : NetworkLayerV2 {
    override suspend fun send(events: List<kotlinx.serialization.json.JsonObject>) = Result.success(Unit)
})

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preference = MemoryPreference()
    private val calls = mutableListOf<String>()
    // Every purchase screen the view model opens is appended here, so a test can see which tracks
    // were sent to purchase.
    private var purchaseScreens = mutableListOf<PurchaseDetails>()

    // Only a track given a rate id gets false as its last argument; in this project only 202 does.
    private fun track(id: Int, season: Int, number: Int, rateId: Int? = null) = ComplexTrackDetails(
        id, 1, season, number, rateId, false, false, TrackStatus.PUBLISHED, TrackType.EPISODE, null, false, rateId == null,
    )

    // Seasons 10 and 20 are numbered 1 and 2, and the tracks are listed in order 101, 102, 201,
    // 202, so currentTrack is an index into this list.
    private val project = ComplexProjectDetails(
        1, "Project", "About", null, null,
        listOf(Season(10, 1, 1, null), Season(20, 1, 2, null)),
        listOf(track(101, 10, 1), track(102, 10, 2), track(201, 20, 1), track(202, 20, 2, rateId = 5)),
    )

    // With advertWatched left null the advert config fails and no advert is shown; otherwise the
    // advert screen reports that count back at once. Idling after construction lets the initial
    // load finish before a test looks.
    private fun viewModel(trackId: Int, advertWatched: Int? = null) = ProjectViewModel(
        ProjectViewModel.ViewModelParams(
            ProjectFeatureParams(1, trackId, isSubscribed = false, isAuthorized = true),
            ProjectFeatureSetting(navigationDelegate = object : ProjectNavigation {
                override fun navigateToPurchase(
                    purchaseDetails: PurchaseDetails,
                    purchaseTrackAction: suspend () -> Result<Unit>,
                    onTariffClick: (TariffBuyInfo, PurchaseDetails) -> Unit,
                ) { purchaseScreens += purchaseDetails }

                // The callback is invoked synchronously, as if the advert had already ended with
                // the given count.
                override fun showAdvertScreen(advertUrl: String, streamingSessionId: String?, onAdvertFinishCallback: (Int) -> Unit) {
                    calls += "advert $advertUrl"
                    onAdvertFinishCallback(advertWatched!!)
                }
            }),
        ),
        projectInteractor = object : ProjectInteractor {
            override suspend fun loadProject(projectId: Int) = project
            override suspend fun setLike(trackId: Int, isLiked: Boolean) {
                calls += "like $trackId $isLiked"
            }
            override suspend fun setFavorite(projectId: Int, isFavorite: Boolean) { calls += "favorite $projectId $isFavorite" }
        },
        purchaseInteractor = object : PurchaseInteractor {
            // Any track the view model asks about gets a purchase decision with price 50, zero
            // balance and adverts unavailable.
            override suspend fun decide(track: ComplexTrackDetails) = PurchaseDecision.Purchase(
                PurchaseDetails(track.trackId, track.projectId, AccountInformation(0), 50, AdvertInfo(0, 0), false)
            )
            // Purchasing always fails, so no track becomes bought in these tests.
            override suspend fun purchaseTrack(track: ComplexTrackDetails) = Result.failure<Unit>(IllegalStateException("unpaid"))
        },
        advertInteractor = object : AdvertInteractor {
            override suspend fun getAdvertConfig() =
                if (advertWatched == null) Result.failure(IllegalStateException("no advert")) else Result.success(AdvertConfig("ad"))
            override suspend fun markWatchedAdvert(): Result<WatchedEvent> {
                calls += "advert watched"
                return Result.success(WatchedEvent(1))
            }
        },
        subtitleLanguageRepository = object : SubtitleLanguageRepository {
            override suspend fun getSubtitleLanguage(): String? = null
            override suspend fun setSubtitleLanguage(language: String?) {}
            override suspend fun getAvailableLanguages() = emptyList<String>()
        },
        firstPaidTrackWatchRepository = object : FirstPaidTrackWatchRepository {
            // Always true, so no test takes the first-paid-track path.
            override suspend fun isFirstPaidTrackWatched(projectId: Int) = true
            override suspend fun markFirstPaidTrackWatched(projectId: Int) {}
        },
        horusService = horusService(context),
        playerFactory = { MediaPlayerImpl(context) },
        playerMuteController = PlayerMuteController(preference),
        autoOpenProjectsInteractor = object : AutoOpenProjectsInteractor {
            override suspend fun isAutoOpen(projectId: Int) = false
            override suspend fun setAutoOpen(projectId: Int, isAutoOpen: Boolean) {}
        },
        playerConfigRepository = object : PlayerConfigRepository {
            // The stream address is under the reserved .invalid domain, so its host can never
            // resolve.
            override suspend fun getPlayerConfig(trackId: Int) = PlayerConfig(trackId, "http://stories.invalid/$trackId.m3u8", emptyList(), emptyList())
        },
        userViewingHistoryRepository = object : UserViewingHistoryRepository {
            override fun getViewingHistoryPaging(): Flow<PagingData<ViewingHistory>> = emptyFlow()
            override suspend fun getViewingHistory(queryParameters: Map<String, String>) = emptyList<ViewingHistory>()
            override suspend fun getViewingHistoryByProjectId(projectId: Int): ViewingHistory? = null
            // Each track the view model records as viewed is logged here, which is how the tests
            // see which tracks were played.
            override suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int): Result<Unit> {
                calls += "viewed $trackId"
                return Result.success(Unit)
            }
        },
        di = horusDi(context, preference),
    ).also { idle() }

    // Marking an advert watched hops to the IO dispatcher and back, so the main looper is run a few times.
    private fun idle() = repeat(10) {
        // Runs every task queued on the main looper; the short sleep gives work on other threads
        // time to post its result back.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    @Test
    fun startsAtTheAskedTrackThenPlaysTheChosenSeasonAndEpisode() {
        // Track 102 is index 1 in the list, season 1, episode 2.
        val vm = viewModel(trackId = 102)
        assertEquals(1 to EpisodeInfo(1, 2), vm.viewState.value.run { currentTrack to overlay.episodeInfo })

        // Choosing season 20 moves to its first episode, 201, which is index 2.
        vm.selectSeason(20)
        idle()
        assertEquals(2 to EpisodeInfo(2, 1), vm.viewState.value.run { currentTrack to overlay.episodeInfo })

        vm.selectEpisode(101)
        idle()
        assertEquals(0, vm.viewState.value.currentTrack)
        // One "viewed" entry per track reached, in the order the tracks were reached.
        assertEquals(listOf("viewed 102", "viewed 201", "viewed 101"), calls)
    }

    @Test
    fun likeAndFavouriteTogglesReachTheInteractor() {
        val vm = viewModel(trackId = 101)
        // Two likes in a row toggle the state: the first sends true, the second false.
        vm.onEvent(ProjectEvent.OnLike)
        idle()
        vm.onEvent(ProjectEvent.OnLike)
        idle()
        vm.onEvent(ProjectEvent.OnFavorite)
        idle()

        // The first entry comes from the initial load of track 101; the like and favourite entries
        // follow in the order of the events.
        assertEquals(listOf("viewed 101", "like 101 true", "like 101 false", "favorite 1 true"), calls)
        assertEquals(SelectableComponentState.UnSelected, vm.viewState.value.overlay.isLiked)
        assertEquals(SelectableComponentState.Selected, vm.viewState.value.overlay.isFavorite)
    }

    @Test
    fun aPaidTrackOpensThePurchaseScreenInsteadOfPlaying() {
        // Track 202 is the only one with a rate, so the purchase screen opens and the log stays
        // empty: no advert and no view.
        viewModel(trackId = 202)

        assertEquals(listOf(202), purchaseScreens.map { it.trackId })
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun anAdvertBeforeATrackIsMarkedWatchedOnlyWhenWatchedToTheEnd() {
        // With a count of 1 the advert is marked watched before the track is recorded as viewed.
        viewModel(trackId = 101, advertWatched = 1)
        assertEquals(listOf("advert ad", "advert watched", "viewed 101"), calls)

        // Cleared so that the second view model's entries are checked on their own.
        calls.clear()
        viewModel(trackId = 101, advertWatched = 0)
        // With a count of 0 nothing is marked watched, but the track is still recorded as viewed.
        assertEquals(listOf("advert ad", "viewed 101"), calls)
    }
}
