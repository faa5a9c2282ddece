/*
 * Sets up the app's single activity: it configures the window and Sentry, sends push-click and
 * deeplink intents to DeeplinkHandler, and hosts the Compose UI. After the UI is set, a lifecycle
 * coroutine initialises Turms and then keeps DorraRa's Mediatag matched to the auth state, loading
 * its configuration again each time authState emits. The view model holds the activation flag read
 * across those emissions. The AppMetrica device ID hash is requested once per onCreate and stored,
 * with an empty string when unavailable.
 */
package com.eltedor.domashniy.presentation.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cloud.mindbox.mobile_sdk.Mindbox
import com.eltedor.domashniy.R
import com.eltedor.domashniy.appreview.ui.AppReviewDialogContent
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.screens.RootScreen
import com.eltedor.domashniy.services.MindboxRuntime
import com.eltedor.domashniy.stories.feed.presentation.LocalArgumentIsNavToCollectionStories
import com.eltedor.domashniy.utils.ui.isPhoneDevice
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import com.eltedor.domashniy_analytics.turms.TurmsHelper
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.StartupParamsCallback
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dorrara.mediatagsdk.Mediatag
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.lorveren.onboarding.overlay.OnboardingOverlay
import ru.lorveren.onboarding.presentation.utils.LocalSwipeAwareController
import ru.lorveren.onboarding.presentation.utils.SwipeAwareController

class MainActivity : FragmentActivity() {

    /**
     * Because a ViewModel outlives configuration changes, a recreated activity can see
     * isActivateDorraRa already true and will release the earlier Mediatag before activating
     * again.
     */
    private val viewModel: MainActivityViewModel by viewModel()

    /**
     * These Koin dependencies are resolved lazily, the first time each one is used.
     */
    private val metricaDataStorage: MetricaDataStorage by inject()
    private val dorraRaService: DorraRaService by inject()
    private val authorizationService: UserStateData by inject()
    private val turmsHelper: TurmsHelper by inject()


    override fun onCreate(savedInstanceState: Bundle?) {

        // The navigation bar gets a dark style tinted with the branding colour.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.dark(getColor(R.color.branding)))
        super.onCreate(savedInstanceState)

        // Network event breadcrumbs are turned off, so HTTP calls are not recorded as breadcrumbs.
        SentryAndroid.init(this) { options ->
            options.setEnableNetworkEventBreadcrumbs(false)
        }

        val isPhone = isPhoneDevice()
        // The launch intent goes through the same push and deeplink routing as intents that arrive
        // later through onNewIntent.
        handlePushClickAndDeeplink(intent)

        setContent {
            // These values come from the view model and are exposed to all descendants, so screens
            // can read them without receiving them as parameters.
            CompositionLocalProvider(
                LocalBottomNavVisibility provides viewModel.isVisibleBottomNavigation,

                LocalArgumentIsNavToCollectionStories provides viewModel.isNavToCollectionStories,
                LocalSwipeAwareController provides SwipeAwareController
            ) {
                // Box draws its children in order, so the overlay and the review dialog sit above
                // RootScreen.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    MaterialTheme {
                        RootScreen(
                            isPhone,
                            context = this@MainActivity,
                            analyticService = viewModel.analyticService
                        )
                    }
                    OnboardingOverlay(
                        modifier = Modifier.fillMaxSize(),
                        overlayState = viewModel.guideOverlayObserver.overlayState,
                    )
                    AppReviewDialogContent(
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }

        // Turms is initialised off the main thread first, then DorraRa starts. DorraRa
        // starts even if the Turms call returns early, but it does not start if that call throws.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { turmsHelper.init() }
            initDorraRa()
        }

        requestAppMetricaDeviceID()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Each intent delivered to the running activity replaces the deeplink held by
        // DeeplinkHandler.
        handlePushClickAndDeeplink(intent)
    }

    /**
     * A URL carried by a Mindbox push takes priority. For example, a push carrying a URL becomes a
     * bare Intent holding only that URI, without the original action or extras. With no URL, the
     * intent is passed on unchanged.
     */
    private fun handlePushClickAndDeeplink(intent: Intent) {
        MindboxRuntime.onPushClicked(this, intent)

        val url = Mindbox.getUrlFromPushIntent(intent)

        if (!url.isNullOrEmpty()) {
            val intentFromPush = Intent().apply {
                data = Uri.parse(url)
            }
            DeeplinkHandler.setDeeplink(intentFromPush)

        } else DeeplinkHandler.setDeeplink(intent)
    }

    private suspend fun initDorraRa(): Unit = coroutineScope {
        authorizationService.authState.collect { authState ->
            if (viewModel.isActivateDorraRa) {
                viewModel.isActivateDorraRa = false
                Mediatag.release()
            }
            Log.d("DORRARA", "release, authState = $authState")

            // Retry loading the configuration until it succeeds or the scope is cancelled
            while (isActive) {
                val configuration = runCatching {
                    withContext(Dispatchers.IO) {
                        dorraRaService.getConfiguration()
                    }
                }
                    .onFailure {
                        SentryLogcatAdapter.e(
                            "DORRARA",
                            "Dorrara error: ${it.localizedMessage}",
                            it
                        )
                    }
                    .getOrNull()

                Log.d("DORRARA", "configuration = $configuration")
                // A loaded configuration is activated on the main thread. It then leaves only this
                // emission's lambda, and collection goes on with the next authState.
                configuration?.let {
                    withContext(Dispatchers.Main) {
                        Log.d("DORRARA", "instance")
                        Mediatag.instance(this@MainActivity).activate(configuration)
                        viewModel.isActivateDorraRa = true
                    }
                    return@collect
                }
                // A failed attempt waits 600,000 ms, which is ten minutes. Collection is
                // sequential, so the next authState is handled only after a configuration loads.
                delay(600_000.milliseconds)
            }
        }
    }

    /**
     * Only the device ID hash key is requested. Both callbacks save the result in lifecycleScope
     * because the storage call suspends, so a save still pending when the activity is destroyed is
     * cancelled.
     */
    private fun requestAppMetricaDeviceID() {
        AppMetrica.requestStartupParams(this, object : StartupParamsCallback {
                override fun onReceive(result: StartupParamsCallback.Result?) {
                    lifecycleScope.launch {
                        // A null result or a missing hash is stored as an empty string.
                        metricaDataStorage.saveAppMetricaDeviceId(result?.deviceIdHash ?: "")
                    }
                }

                override fun onRequestError(
                    reaseon: StartupParamsCallback.Reason,
                    result: StartupParamsCallback.Result?
                ) {
                    lifecycleScope.launch {
                        // On error an empty string is stored, so the stored value is refreshed on
                        // every request.
                        metricaDataStorage.saveAppMetricaDeviceId("")
                    }
                }
            },
            listOf("appmetrica_device_id_hash")
        )
    }
}
