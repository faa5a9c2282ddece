/*
 * Declares a service name, which AppAdvertisingIdApiImpl takes from its ID provider.
 */
package com.eltedor.domashniy.data.common.advert

interface WithServiceName {
    val serviceName: String
}
