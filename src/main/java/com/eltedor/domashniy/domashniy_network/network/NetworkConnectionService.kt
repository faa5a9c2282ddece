/*
 * Exposes the current network reachability status and a multicast of listeners told when that
 * status changes.
 */
package com.eltedor.domashniy.domashniy_network.network

import com.eltedor.domashniy.kotlinutils.delegates.MulticastDelegate

interface NetworkConnectionService {

    val multicast: MulticastDelegate<Listener>

    val status: NetworkReachability.Status

    interface Listener {

        fun networkStatusChanged(status: NetworkReachability.Status)
    }
}
