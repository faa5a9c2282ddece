/*
 * Obtains an advertising identifier through the Radar library and exposes it together with its
 * provider's query parameter name as serviceName. Construction initializes Radar with
 * FallbackIdPolicy.SESSION. initAdvertisingId must run before advertisingId is read, because that
 * property is a notNull delegate and throws until it is assigned. serviceName stays empty until
 * then.
 */
package com.eltedor.domashniy.data.common.advert

import android.content.Context
import com.ctc.media.radar.Radar
import com.ctc.media.radar.core.api.policy.FallbackIdPolicy
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AppAdvertisingIdApiImpl(private val context: Context) : AdvertisingIdApi, CoroutineScope, WithServiceName {

    override val isAvailableService: Boolean
        get() = false

    init {
        Radar.init(context, FallbackIdPolicy.SESSION)
    }

    override var advertisingId: String by Delegates.notNull<String>()

    private var _serviceName: String = ""
    override val serviceName: String
        get() = _serviceName

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    override fun initAdvertisingId() {
        val advertisingId = Radar.getAdvertisementId(context)
        _serviceName = advertisingId.provider.queryParameterName
        this.advertisingId = advertisingId.id
    }
}
