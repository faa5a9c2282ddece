/*
 * Builds the whole StoriesSdk from the test application and checks that every public entry point a
 * host reads gives a value: repositories, features, data sources, interactors, the session
 * service, and view models resolved through its container.
 */
package com.ctc.media.sdk

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.ctc.media.sdk.projects.ProjectViewModel
import com.ctc.media.sdk.projects.feature.ProjectFeatureParams
import com.ctc.media.sdk.projects.feature.ProjectFeatureSetting
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.factory
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesSdkTest {

    @Test
    fun hostBuildsTheSdkAndReadsItsFeaturesRepositoriesAndSession() {
        // The advertising id provider returns fixed values, and the authentication callback does
        // nothing, as nothing here signs in.
        val sdk = StoriesSdk(
            context = RuntimeEnvironment.getApplication(),
            advertisingIdProvider = object : AdvertisingIdProvider {
                override fun getServiceName() = "test"
                override suspend fun getAdvertisingId() = "id"
            },
            appId = "domashniy",
            partnerId = "adfox-domashniy-android",
            userAuthenticationCallback = { },
        )

        with(sdk.repositores) {
            // Reading each repository must give a non-null value.
            listOf(
                projectRepository, trackRepository, seasRepository, favoritesRepository, likeRepository,
                userPurchasedTrackRepository, userAccountsRepository, trackRatesRepository, advertisementRepository,
                playerConfigRepository, authRepository, subscriptionRepository, recommendationsRepository,
                containersRepository, userViewingHistoryRepository,
            ).forEach { assertNotNull(it) }
        }
        assertNotNull(sdk.features.feed)
        assertNotNull(sdk.features.purchase)
        assertNotNull(sdk.dataSorces.searchDataSource)
        assertNotNull(sdk.purchaseProductLogic)
        assertNotNull(sdk.autoOpenProjectsInteractor)
        assertNotNull(sdk.sessionService)
        // The screens' view models build from the container, players and telemetry included.
        assertNotNull(sdk.features.feed.viewModel { null })
        // The container's factory gives a function from parameters to a new view model; here the
        // parameters describe an unsubscribed, unauthorised viewer with default settings.
        assertNotNull(
            sdk.di.direct.factory<ProjectViewModel.ViewModelParams, ProjectViewModel>()(
                ProjectViewModel.ViewModelParams(ProjectFeatureParams(1, 1, isSubscribed = false, isAuthorized = false), ProjectFeatureSetting())
            )
        )
    }
}
