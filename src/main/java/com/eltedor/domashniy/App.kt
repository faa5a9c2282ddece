/*
 * Sets up the application process at startup. onCreate runs all setup between Sentry's app-start
 * and post-create markers. Within that span it starts Koin, activates AppMetrica and ValvoroSDK,
 * and then registers the activity lifecycle callbacks. Koin is given the same ActivityProvider
 * instance that is registered for lifecycle callbacks, so injected code sees the activities the
 * callbacks track. Push and Mindbox setup runs only in the process whose name matches the package
 * name, through a PushServicesImpl that is created lazily on first use.
 */
package com.eltedor.domashniy

import androidx.multidex.MultiDexApplication
import com.eltedor.domashniy.advert.di.advertModule
import com.eltedor.domashniy.appreview.di.appReviewModule
import com.eltedor.domashniy.beholder.beholderModule
import com.eltedor.domashniy.di.authServiceModule
import com.eltedor.domashniy.di.dataModule
import com.eltedor.domashniy.di.api.apiModule
import com.eltedor.domashniy.di.common.commonModule
import com.eltedor.domashniy.di.dataSource.dataSourceModule
import com.eltedor.domashniy.di.interactors.interactorsModule
import com.eltedor.domashniy.di.mappers.mappersModule
import com.eltedor.domashniy.di.repository.repositoryModule
import com.eltedor.domashniy.di.usecase.useCaseModule
import com.eltedor.domashniy.di.viewModel.viewModelModule
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy.domashniy_network.di.networkModule
import com.eltedor.domashniy.feature.authorization.di.authModule
import com.eltedor.domashniy.onboarding.di.onboardingModule
import com.eltedor.domashniy.riddler.di.riddlerModule
import com.eltedor.domashniy.services.PushServices
import com.eltedor.domashniy.tv_program.di.tvModule
import com.eltedor.domashniy.utils.activity.ActivityProvider
import com.eltedor.domashniy.utils.activity.ActivityProviderImpl
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import io.sentry.android.core.performance.AppStartMetrics
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module
import ru.lorveren.domashniy.profile.di.profileModule
import ru.welsavia.channelone.tv1player.ValvoroSDK

class App : MultiDexApplication() {

    /**
     * The lazy delegate means a process that fails the main-process check never builds
     * PushServicesImpl.
     */
    private val pushServices: PushServices by lazy { PushServicesImpl(this) }

    /**
     * Created eagerly as a field so that the Koin binding and registerActivityLifecycleCallbacks
     * refer to one object; two separate instances would each track nothing useful.
     */
    private val activityProvider = ActivityProviderImpl()

    override fun onCreate() {
        // Runs before super.onCreate so that the measured start includes the framework's own
        // application setup; the post-create call at the end of onCreate closes the span.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        initKoin()
        initAppMetrica()
        initValvoro()

        // Other processes the app may run also create App and run this onCreate, so this check
        // keeps push registration to a single process.
        if (isMainProcess()) {
            pushServices.initPushServices()
            pushServices.initMindbox()
        }

        // ActivityProviderImpl implements ActivityLifecycleCallbacks, so it is registered as is.
        registerActivityLifecycleCallbacks(activityProvider)
        AppStartMetrics.onApplicationPostCreate(this)
    }

    /**
     * The default process is named after the package, so any process declared with a different
     * name returns false here.
     */
    private fun isMainProcess(): Boolean = getProcessName() == packageName

    private fun initKoin() {
        startKoin {
            // Level.NONE turns off Koin's own log output.
            androidLogger(Level.NONE)
            androidContext(this@App)
            modules(
                module {
                    // Returns the existing field instead of building a new provider, so every
                    // injected ActivityProvider is the one receiving lifecycle callbacks.
                    single<ActivityProvider> { activityProvider }
                },
                apiModule,
                commonModule,
                dataSourceModule,
                interactorsModule,
                repositoryModule,
                authModule,
                networkModule,
                viewModelModule,
                dataStorageModule,
                dataModule,
                useCaseModule,
                authServiceModule,
                beholderModule,
                mappersModule,
                tvModule,
                advertModule,
                profileModule,
                onboardingModule,
                riddlerModule,
                appReviewModule,
            )
        }
    }

    private fun initAppMetrica() {
        val config =
            // Placeholder key in AppMetrica's format (the SDK refuses a key that is not a UUID).
            AppMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000")
                .withLogs()
                .withCrashReporting(true)
                .withCrashReporting(false)
                .build()
        // The SDK is activated with the built config first; automatic tracking of activity
        // lifecycle events is then enabled for this application.
        AppMetrica.activate(this, config)
        AppMetrica.enableActivityAutoTracking(this)
    }

    private fun initValvoro() {
        ValvoroSDK.init(this)
    }

}
