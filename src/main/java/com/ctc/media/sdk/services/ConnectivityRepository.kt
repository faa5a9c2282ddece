/*
 * Reports whether the active network claims internet capability. The answer is read fresh on each
 * call, not tracked by a callback.
 */
package com.ctc.media.sdk.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

interface ConnectivityRepository {
    fun isConnected(): Boolean
}

class AndroidConnectivityRepository(
    context: Context,
) : ConnectivityRepository {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Null when there is no active network or its capabilities are unavailable, and isConnected
     * then gives false.
     */
    private fun capabilities(): NetworkCapabilities? =
        connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }

    override fun isConnected(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
