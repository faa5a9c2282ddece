/*
 * Starts Koin with the modules the app lists plus an ActivityProvider binding, then tries to
 * resolve every registered definition and collects each failure. Each failure is reduced to its
 * deepest cause, so the report names the missing piece rather than Koin's wrapping exceptions.
 * Failures whose root message mentions navigation.AppRoute are skipped, because those definitions
 * need a route parameter that a bare get cannot supply. PostAuthActionProcessor is then resolved
 * explicitly.
 */
package com.eltedor.domashniy.di

import android.app.Application
import android.provider.Settings
import com.eltedor.domashniy.advert.di.advertModule
import com.eltedor.domashniy.appreview.di.appReviewModule
import com.eltedor.domashniy.beholder.beholderModule
import com.eltedor.domashniy.di.api.apiModule
import com.eltedor.domashniy.di.common.commonModule
import com.eltedor.domashniy.di.dataSource.dataSourceModule
import com.eltedor.domashniy.di.interactors.interactorsModule
import com.eltedor.domashniy.di.mappers.mappersModule
import com.eltedor.domashniy.di.repository.repositoryModule
import com.eltedor.domashniy.di.usecase.useCaseModule
import com.eltedor.domashniy.domain.postauth.PostAuthActionProcessor
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy.domashniy_network.di.networkModule
import com.eltedor.domashniy.feature.authorization.di.authModule
import com.eltedor.domashniy.onboarding.di.onboardingModule
import com.eltedor.domashniy.riddler.di.riddlerModule
import com.eltedor.domashniy.tv_program.di.tvModule
import com.eltedor.domashniy.utils.activity.ActivityProvider
import com.eltedor.domashniy.utils.activity.ActivityProviderImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.domashniy.profile.di.profileModule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KoinGraphTest {

    @After
    fun tearDown() = stopKoin()

    /** Every definition of the modules App lists resolves (but what takes a screen's route). */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        // A device has an ANDROID_ID (the device-info repository reads it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // A fixed ANDROID_ID is written before startKoin, so it is present before any definition
        // is resolved.
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                module { single<ActivityProvider> { ActivityProviderImpl() } },
                apiModule, commonModule, dataSourceModule, interactorsModule, repositoryModule, authModule,
                networkModule, dataStorageModule, dataModule, useCaseModule, authServiceModule, beholderModule,
                mappersModule, tvModule, advertModule, profileModule, onboardingModule, riddlerModule, appReviewModule,
            )
        }.koin

        // The registry holds one entry per bound type, so a definition with secondary types
        // appears more than once; distinct resolves each definition only once.
        val failures = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .mapNotNull { definition ->
                runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) }
                    .exceptionOrNull()?.let { generateSequence(it) { e -> e.cause }.last() }
                    // View models built for a screen take its route as a parameter.
                    ?.takeUnless { it.message.orEmpty().contains("navigation.AppRoute") }
                    ?.let { "${definition.primaryType.simpleName}: $it" }
            }
        // Comparing against an empty list puts every failing type and cause into the assertion
        // message.
        assertEquals(emptyList<String>(), failures)
        koin.get<PostAuthActionProcessor>()
    }
}
