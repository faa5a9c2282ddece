/*
 * Tests PlayerViewModel and PlayerActivity against the app's own Koin modules alongside
 * StandInServerRule, with the remaining dependencies replaced by fixed objects. Each test instance
 * starts Koin in a field initializer, and stop() ends it after the test, so the next instance can
 * start it again. The init block adds the beholder URL, reads the first auth state and initialises
 * LocalBeholder before any test runs. loaded() polls sirenInfo until the view model has player
 * params.
 */
package com.eltedor.domashniy.presentation.view.player

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import com.eltedor.domashniy.navigation.PlayerActivityContract
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapperImpl
import com.google.android.exoplayer2.Player
import java.time.Duration
import org.robolectric.Robolectric
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.beholder.beholderModule
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.di.api.apiModule
import com.eltedor.domashniy.di.authServiceModule
import com.eltedor.domashniy.di.dataModule
import com.eltedor.domashniy.di.dataSource.dataSourceModule
import com.eltedor.domashniy.di.interactors.interactorsModule
import com.eltedor.domashniy.di.repository.repositoryModule
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy.domashniy_network.di.networkModule
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import com.lorveren.SirenClient
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.riddler.presentation.RiddlerClient
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerScreenTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @get:Rule
    val standIn = StandInServerRule()

    /**
     * Answers each call by method name from answers. An unlisted method gets false if it returns a
     * primitive boolean, because a proxy returning null there throws, and null otherwise.
     */
    private inline fun <reified T> silent(vararg answers: Pair<String, Any?>): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ ->
        answers.toMap()[method.name] ?: if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as T

    /**
     * Koin can be started only once at a time, so this relies on stop() running after every test.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            dataStorageModule, authServiceModule, networkModule, apiModule, dataModule, dataSourceModule,
            repositoryModule, interactorsModule, beholderModule,
            module {
                single { SirenClient() }
                // Fixed device info, with isAvailableService always false.
                single<DeviceInfoRepository> {
                    object : DeviceInfoRepository {
                        override val deviceType = "phone"
                        override val deviceTypeCode = "1"
                        override val advertisingId = "ad-1"
                        override val macAddress: String? = null
                        override val applicationId = "app"
                        override val deviceId = "dev-1"
                        override fun isAvailableService() = false
                    }
                }
                single<AnalyticService> { silent() }
                single<ContestUseCase> { silent() }
                // Every call returns null except getProfileDataStateFlow, which gets a StateFlow
                // holding null.
                single<ProfileUseCase> { silent("getProfileDataStateFlow" to MutableStateFlow(null)) }
                single<DorraRaService> { silent() }
                single<MindboxEventTracker> { silent() }
                single { FirstViewWatchedUseCase(get()) }
                // A factory, so each koin.get returns a new view model. The first test relies on
                // this for separate paid and free instances.
                factory {
                    PlayerViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
                }
            }
        )
    }.koin

    init {
        runBlocking {
            // Order matters: the URL is stored, then the sign-in state is read, then LocalBeholder
            // is initialised with the Riddler client.
            koin.get<BeholderUrlDataStorage>().addUrl("beholder.tv.example")
            // The app collects the sign-in state from its start; the view model reads the latest one.
            koin.get<AuthorizationService>().authStateFlow.first()
            koin.get<LocalBeholder>().init(RiddlerClient.Builder("https://prod.app.example/riddler", "ANDROID").build())
        }
    }

    @After
    fun stop() = stopKoin()

    private fun PlayerViewModel.loaded(trackId: String): PlayerParams {
        loadPlayerConfig(trackId = trackId, resetProgress = false)
        // Up to 200 rounds, each idling the main looper and then sleeping 20 ms. The return inside
        // the inline repeat leaves loaded itself with the first non-null content.
        repeat(200) {
            sirenInfo.value?.content?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Reached only if no params arrived. The message shows the view state at that point.
        throw AssertionError("no player params for $trackId: ${playerViewState.value}")
    }

    @Test
    fun `a paid track plays only its preview and ends in the paywall, a free one plays whole`() {
        val paidViewModel = koin.get<PlayerViewModel>()
        // Track 5008 must come back as a preview. Finishing it and idling the main looper must
        // leave ShowPaywall.
        val paid = paidViewModel.loaded("5008")
        assertTrue(paid.isPreview)
        assertEquals("https://media.tv.example/vod/5008/index.m3u8", paid.streamData!!.streamUrl)
        paidViewModel.onTrackFinish()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlayerViewState.Paid.ShowPaywall, paidViewModel.playerViewState.value)

        val freeViewModel = koin.get<PlayerViewModel>()
        // Track 5001 must be whole, not a preview, and finishing it must not show the paywall.
        val free = freeViewModel.loaded("5001")
        assertFalse(free.isPreview)
        assertEquals("https://media.tv.example/vod/5001/index.m3u8", free.streamData!!.streamUrl)
        freeViewModel.onTrackFinish()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(PlayerViewState.Paid.ShowPaywall, freeViewModel.playerViewState.value)
    }

    @Test
    fun `the player activity opened for a track plays its stream from the stand-in`() {
        // The extras use the PlayerActivityContract keys, as a caller starting the player would
        // set them.
        val starter = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtras(bundleOf(PlayerActivityContract.TRACK_ID to "5001", PlayerActivityContract.RESET_PROGRESS to false))
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, starter).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment
        val wrapper = fragment.playerWrapper as VideoPlayerWrapperImpl
        var waited = 0
        // At most 300 rounds of 100 ms looper time plus 20 ms real sleep. The post-increment stops
        // the loop after the 300th check.
        while (wrapper.player.playbackState != Player.STATE_READY && waited++ < 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(Player.STATE_READY, wrapper.player.playbackState)
        assertEquals("https://media.tv.example/vod/5001/index.m3u8", wrapper.playerPlayConfig?.streamUrl)
        assertTrue(fragment.playerManager!!.isPlaying)
        // Finishes the activity and destroys the wrapper, so the player does not keep running past
        // the test.
        activity.finish()
        wrapper.destroy()
    }
}
