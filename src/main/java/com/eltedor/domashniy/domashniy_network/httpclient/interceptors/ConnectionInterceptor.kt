/*
 * Fails each outgoing request with AppException.NetworkException when the connection service
 * reports no network, and otherwise passes the request on unchanged.
 */
package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class ConnectionInterceptor(
    private val connectionService: NetworkConnectionService,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking holds the OkHttp thread while the status is read, and the exception escapes
        // intercept to the caller.
        return runBlocking {
            if (!connectionService.status.isNetworkAvailable) {
                throw AppException.NetworkException
            } else chain.proceed(chain.request())
        }
    }
}
