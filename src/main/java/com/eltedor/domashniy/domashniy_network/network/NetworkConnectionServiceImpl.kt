/*
 * Tracks connectivity by registering itself as a broadcast receiver for connectivity-change
 * broadcasts when constructed, then on each broadcast passes a freshly computed status to the
 * multicast listeners. The status is never cached: each read asks ConnectivityManager for the
 * active network's capabilities and maps its transports to a reachability value.
 */
package com.eltedor.domashniy.domashniy_network.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.eltedor.domashniy.kotlinutils.delegates.MulticastDelegate

class NetworkConnectionServiceImpl(
    private val connectivityManager: ConnectivityManager,
    val app: Context,
) : BroadcastReceiver(), NetworkConnectionService {

    override val multicast: MulticastDelegate<NetworkConnectionService.Listener> =
        MulticastDelegate()

    init {
        // Registering in init means broadcasts can arrive as soon as construction finishes.
        app.registerReceiver(this, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onReceive(context: Context, intent: Intent) {
        multicast {
            networkStatusChanged(status)
        }
    }

    override val status: NetworkReachability.Status
        get() {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            return if (networkCapabilities != null) {
                // VPN is checked first, so a VPN running over Wi-Fi reports VPN rather than
                // ETHERNET_OR_WIFI, and a network with none of the four checked transports counts
                // as NotReachable.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    NetworkReachability.Status.Reachable(NetworkReachability.ConnectionType.VPN)

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                    NetworkReachability.Status.Reachable(NetworkReachability.ConnectionType.ETHERNET_OR_WIFI)

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    NetworkReachability.Status.Reachable(NetworkReachability.ConnectionType.WAN)

                } else {
                    NetworkReachability.Status.NotReachable
                }

            } else {
                NetworkReachability.Status.NotReachable
            }
        }
}
