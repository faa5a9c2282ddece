package ru.valvoro.ctc_android_adsdk.cache

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/** The one disk cache of preloaded creatives (a cache folder may be opened once per process). */
object VideoCache {
    private const val FOLDER = "ad_video_cache"
    private const val MAX_BYTES = 100L * 1024 * 1024

    private var cache: SimpleCache? = null

    @Synchronized
    fun getCache(context: Context): SimpleCache =
        cache ?: SimpleCache(
            File(context.cacheDir, FOLDER),
            LeastRecentlyUsedCacheEvictor(MAX_BYTES),
            StandaloneDatabaseProvider(context.applicationContext)
        ).also { cache = it }
}
