/*
 * Supplies the stories SDK with the advertising ID from AdvertisingIdApi and the name of the
 * service that issued it.
 */
package com.eltedor.domashniy.stories.sdk

import com.ctc.media.sdk.AdvertisingIdProvider
import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.data.common.advert.WithServiceName

class StoriesAdvertisingIdProvider(
    private val advertisingIdApi: AdvertisingIdApi,
) : com.ctc.media.sdk.AdvertisingIdProvider {
    /**
     * The API's own name is used when it implements WithServiceName. Otherwise the name follows
     * the store flavor, and any unlisted store falls back to google_aid.
     */
    override fun getServiceName(): String =
        (advertisingIdApi as? WithServiceName)?.serviceName ?: fallbackResolveServiceName()

    /**
     * A null ID is passed through to the SDK unchanged.
     */
    override suspend fun getAdvertisingId(): String? = advertisingIdApi.advertisingId

    // Service name picked by the build's store flavor
    @Suppress("SpellCheckingInspection", "ReplaceWithEnumMap")
    private fun fallbackResolveServiceName(): String = when (BuildConfig.store_name) {
        "google_play" -> "google_aid"
        "appgallery" -> "huawei_oaid"
        else -> "google_aid"
    }
}
