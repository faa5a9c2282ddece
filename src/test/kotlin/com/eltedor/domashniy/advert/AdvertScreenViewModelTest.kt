/*
 * Runs AdvertScreenViewModel from Koin's advertModule against a fixed DeviceInfoRepository and
 * collects the actions it emits for one event. Koin starts when the test instance is built and is
 * stopped after each test. Two outcomes are expected: an ad request that gets no ad from the SDK
 * must end in AdFinished, and a close by the user must end in OnCloseUser.
 */
package com.eltedor.domashniy.advert

import android.app.Application
import android.widget.FrameLayout
import com.eltedor.domashniy.advert.di.advertModule
import com.eltedor.domashniy.presentation.screens.awaitMain
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertScreenViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * startKoin runs in the field initializer, once for each test instance, and stopKoin in
     * tearDown pairs with it.
     */
    private val koin = startKoin {
        androidContext(app)
        modules(advertModule, dataStorageModule, module {
            // Gives the advert code its only device data: isAvailableService returns false and
            // macAddress is null.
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
        })
    }.koin

    @After
    fun tearDown() = stopKoin()

    /**
     * Takes the view model from Koin on each call. Collection is started before obtainEvent, so an
     * action sent right away is not missed.
     */
    private fun actionsOf(event: AdvertScreenEvent): List<AdvertScreenAction> {
        val viewModel = koin.get<AdvertScreenViewModel>()
        val actions = mutableListOf<AdvertScreenAction>()
        // Main.immediate runs the collector at once on the main thread, so even an action emitted
        // synchronously is caught.
        viewModel.viewActions().onEach { actions += it }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
        viewModel.obtainEvent(event)
        // The SDK asks its ad server off the main thread before it answers.
        awaitMain { actions.isNotEmpty() }
        // Returns what has arrived by the time the list first becomes non-empty, so later actions
        // may be left out.
        return actions
    }

    @Test
    fun noAdFromTheSdkFinishesTheAdvertAndTheUserCanClose() {
        // The two events go through separate actionsOf calls, each getting its view model from
        // Koin.
        assertEquals(
            listOf(AdvertScreenAction.AdFinished),
            actionsOf(AdvertScreenEvent.InitSdk("https://ads.example/vast", FrameLayout(app), app)),
        )
        assertEquals(listOf(AdvertScreenAction.OnCloseUser), actionsOf(AdvertScreenEvent.CloseScreenByUser))
    }
}
