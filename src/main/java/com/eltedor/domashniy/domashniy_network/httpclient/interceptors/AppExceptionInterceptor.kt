package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import com.eltedor.domashniy.utils.exceptions.AppException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * First in the chain: a request that cannot reach the server (unknown host, refused or dropped
 * connection, timeout) fails with [AppException.NetworkException]. HTTP error responses pass
 * through unchanged, so callers still get their status codes.
 */
class AppExceptionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            throw when (e) {
                is UnknownHostException,
                is SocketException,
                is SocketTimeoutException -> AppException.NetworkException
                else -> e
            }
        }
    }
}
