package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

// Custom logger object to handle HTTP logging
object HttpLogger : HttpLoggingInterceptor.Logger {
    private const val TAG = "HttpRequest"
    override fun log(message: String) {
        // Writes at info level under the HttpRequest tag.
        Log.i(TAG, message)
    }
}
