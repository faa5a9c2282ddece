/*
 * Defines connection kinds and reachability states; only Reachable carries a connection type and
 * reports isNetworkAvailable, so Unknown counts as unavailable.
 */
package com.eltedor.domashniy.domashniy_network.network

class NetworkReachability {

	enum class ConnectionType {
		ETHERNET_OR_WIFI,
		VPN,
		WAN
	}


	sealed class Status {

		data object NotReachable: Status()

		class Reachable(val connectionType: ConnectionType): Status() {

		}

		data object Unknown: Status()

		val isNetworkAvailable: Boolean
			get() = this is Reachable
	}
}
