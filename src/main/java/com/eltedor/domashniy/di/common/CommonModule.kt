/*
 * Koin module that declares app-wide singletons: an IO dispatcher, a Coil image loader, a device
 * info repository, and analytics, deeplink and player-launch helpers, and it pulls in the
 * analytics and stories modules. Koin resolves each get() when a singleton is first requested, so
 * every requested type must be declared in a module loaded alongside this one.
 */
package com.eltedor.domashniy.di.common

import android.content.Context
import coil3.ImageLoader
import coil3.imageDecoderEnabled
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.crossfade
import coil3.svg.SvgDecoder
import com.lorveren.SirenClient
import com.eltedor.domashniy.data.DeeplinkHelperDataLoadingImpl
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepositoryImpl
import com.eltedor.domashniy.models.GetPlayerActivityClass
import com.eltedor.domashniy.navigation.DeeplinkHelperDataLoading
import com.eltedor.domashniy.presentation.view.player.PlayerActivity
import com.eltedor.domashniy.services.MindboxEventTrackerImpl
import com.eltedor.domashniy.stories.sdk.di.storiesModule
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.di.analyticsModule
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import com.eltedor.domashniy_analytics.dorrara.DorraRaServiceImpl
import com.eltedor.domashniy_analytics.turms.TurmsHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module
import ru.lorveren.riddler.presentation.RiddlerClient

val commonModule = module {

    // Dispatchers.IO is the only dispatcher declared here, so the image loader below and any other
    // CoroutineDispatcher request in this graph receive it.
    single<CoroutineDispatcher> { Dispatchers.IO }.bind<CoroutineDispatcher>()

    single<ImageLoader> {
        provideImageLoader(
            context = androidContext(),
            coroutineDispatcher = get()
        )
    }

    // Fixed app, device type and device type code strings go in as constants, while the
    // advertising ID and device ID sources come from the graph.
    single<DeviceInfoRepository> {
        DeviceInfoRepositoryImpl(
            appId = "com.eltedor.domashniy",
            deviceType = "mobile",
            deviceTypeCode = "3",
            advertisingIdApi = get(),
            deviceIdDataStorage = get(),
        )
    }

    single { SirenClient() }

    single { TurmsHelper(riddlerClient = get<RiddlerClient>()) }

    // The bind call lets callers request DorraRaService and get this same single instance.
    single {
        DorraRaServiceImpl(
            context = get(),
            turmsHelper = get(),
            userIdDataStorage = get(),
            tempUserIdDataStorage = get()
        )
    }.bind<DorraRaService>()

    single {
        DeeplinkHelperDataLoadingImpl(
            projectRepository = get(),
            projectSeriesMapper = get()
        )
    }.bind<DeeplinkHelperDataLoading>()

    single {
        // Wrapping the PlayerActivity class lets other code receive the player screen's class
        // through injection.
        GetPlayerActivityClass(classActivity = PlayerActivity::class.java)
    }

    single {
        MindboxEventTrackerImpl(context = get())
    }.bind<MindboxEventTracker>()


    // Including these modules merges their declarations into the graph whenever commonModule is
    // loaded.
    includes(analyticsModule)
    includes(storiesModule)
}

/**
 * Builds the shared loader with an in-memory cache, an on-disk cache and an SVG decoder, with its
 * work run on the injected dispatcher.
 */
private fun provideImageLoader(context: Context, coroutineDispatcher: CoroutineDispatcher): ImageLoader {
    return ImageLoader.Builder(context)
        .crossfade(true)
        .components {
            add(SvgDecoder.Factory())
        }
        .imageDecoderEnabled(true)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .memoryCache {
            // Coil sizes this cache at 20 percent of the memory it computes for the app, and it
            // keeps strong references to entries.
            MemoryCache.Builder()
                .maxSizePercent(context, percent = 0.20)
                .strongReferencesEnabled(true)
                .build()
        }
        .diskCache {
            // The cache directory is image_cache in the system temp directory, and its limit is
            // 128 × 1024 × 1024 = 134,217,728 bytes.
            DiskCache.Builder()
                .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("image_cache"))
                .maxSizeBytes(128L * 1024 * 1024)
                .build()
        }
        .diskCachePolicy(CachePolicy.ENABLED)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .coroutineContext(coroutineDispatcher)
        .build()
}
