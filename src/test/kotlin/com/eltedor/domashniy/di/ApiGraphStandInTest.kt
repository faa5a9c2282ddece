/*
 * Starts Koin with the data storage, auth service, network and both API modules, then resolves
 * each Retrofit interface from that graph and makes one real call through it. Registering comes
 * first, and its token is stored in UserTokenDataStorage. The profile, favourites, coin and
 * contest calls that follow run as that user. Koin is stopped after the test, because startKoin
 * throws when a global context is already running.
 */
package com.eltedor.domashniy.di

import android.app.Application
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.catalog.CatalogApi
import com.eltedor.domashniy.data.api.coin.CoinApi
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.config.ConfigApi
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.api.profile.ProfileApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.api.subscription.SubscriptionApi
import com.eltedor.domashniy.data.api.tns.TnsApi
import com.eltedor.domashniy.data.api.topProjects.TopProjectsApi
import com.eltedor.domashniy.data.api.user.UserApi
import com.eltedor.domashniy.data.player.api.PlayerApi
import com.eltedor.domashniy.data.dto.continue_watching.AvailableContinueWatchingRequest
import com.eltedor.domashniy.di.api.apiModule
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy.domashniy_network.di.networkModule
import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.remote.request.RegisterRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.server.StandInServerRule
import com.eltedor.domashniy.feature.authorization.di.apiModule as authApiModule

/** Every Retrofit interface as the app's Koin graph builds it, through the real URLs and the hosts file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiGraphStandInTest {
    @get:Rule
    val standIn = StandInServerRule()

    @After
    fun stop() = stopKoin()

    /**
     * Resolves from the global Koin context by class; reified so a call site only names the type.
     */
    private inline fun <reified T : Any> api(): T = get(T::class.java)

    @Test
    fun eachInterfaceDecodesWhatTheServerAnswersAndWhatAUserStoresReadsBack() = runBlocking {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            // The feature's apiModule is imported under an alias because its name clashes with the
            // app's apiModule.
            modules(dataStorageModule, authServiceModule, networkModule, apiModule, authApiModule)
        }
        val registered = api<AuthorizationApi>().register(RegisterRequest(password = "secret", email = "graph@mail.example"))
        // The calls after this point depend on this token being in storage.
        api<UserTokenDataStorage>().setUserToken(registered.data!!.authToken!!)

        assertEquals("6.0.0", api<ConfigApi>().getExpiredVersion().version)
        val grid = api<BaseApi>().getUrlScreenGrid("main")
        assertTrue(grid.isNotEmpty())
        assertEquals("101", api<ProjectApi>().getProjectById("101").id)
        assertTrue(api<CatalogApi>().getCatalogByType(page = 1, type = "serials").items.isNotEmpty())
        assertTrue(api<TopProjectsApi>().getTopProjects().items!!.isNotEmpty())
        assertEquals("101", api<SearchApi>().searchProjects("Дом", 1, 10).items!!.single().id)
        assertTrue(api<DigestApi>().getDigest(1, 10).items.isNotEmpty())
        assertEquals("graph@mail.example", api<ProfileApi>().getProfile().data.nessie?.email)
        // Pins isActive to null in the decoded auto-renew reply for these arguments.
        assertEquals(null, api<SubscriptionApi>().autoRenew(1, 1).data.isActive)
        // The heartbeat takes a full URL; the server records only its path and query, which is
        // what the sink list holds.
        api<TnsApi>().sendTnsHeartbeat("https://tns.tv.example/tns/heartbeat?id=101")
        assertEquals(listOf("/tns/heartbeat?id=101"), standIn.server.sinks.tnsHeartbeats)
        // Of the two candidate tracks, the server picks 10112, and the test pins that choice.
        val track = api<BaseApi>().getMostRecentAvailableTrack("app", listOf(AvailableContinueWatchingRequest(10111, 5), AvailableContinueWatchingRequest(10112, 9)))
        assertEquals(10112, track.trackId)

        // What the user stores comes back: a favourite, then the coins a view earns.
        api<UserApi>().addFavorite("102")
        // The add is read back through the listing, and after the delete the same listing must be
        // empty.
        assertEquals(listOf("102"), api<UserApi>().getFavorites(1).items!!.map { it.id })
        api<UserApi>().deleteFavorite("102")
        assertTrue(api<UserApi>().getFavorites(1).items!!.isEmpty())
        assertTrue(api<CoinApi>().registerView("101").data.status)
        assertEquals(true, api<ContestsApi>().getContestStatus().data.hasParticipated)
        assertEquals(1, api<ContestsApi>().getIncomes(10, 1).data.size)
        assertTrue(api<ContestsApi>().getLeaderBoardData().data.participantsCount > 1)

        // The player config API of data/player, which no module builds: through the same Retrofit.
        val player = get<Retrofit>(Retrofit::class.java, named("BaseRetrofit")).create(PlayerApi::class.java)
        assertTrue(player.getPlayerConfig(5001).data.link.endsWith("pak_track_id=5001"))
    }
}
