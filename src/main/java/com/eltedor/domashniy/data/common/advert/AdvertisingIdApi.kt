/*
 * A contract for holding an advertising identifier, which initAdvertisingId sets.
 */
package com.eltedor.domashniy.data.common.advert

interface AdvertisingIdApi {
    var advertisingId: String
    val isAvailableService: Boolean

    fun initAdvertisingId()
}
