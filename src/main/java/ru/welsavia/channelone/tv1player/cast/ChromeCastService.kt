/*
 * Discovery runs through the platform NsdManager. startDiscovery registers a listener, and each
 * service it finds is resolved and then added to a shared device list. Lost services are removed,
 * and stop unregisters the listener and clears the list. The list is read and written only under a
 * lock on itself, and devices hands out a copy. Every add or removal calls the single listener set
 * by onDeviceListChanged, so it must be set before discovery starts to see the first devices.
 */
package ru.welsavia.channelone.tv1player.cast

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import ru.welsavia.channelone.tv1player.ValvoroSDK
import ru.welsavia.channelone.tv1player.api.model.CafSender
import ru.welsavia.channelone.tv1player.util.Loggi

/**
 * Finds cast receivers on the Wi-Fi network (DNS-SD "_googlecast._tcp") for the configured
 * receiver application. Handing the stream to a receiver needs the cast protocol, which this
 * build does not have: startStream reports at once that no stream was started.
 */
class ChromeCastService(private val cafSender: CafSender) {

    data class ChromeCastDevice(val name: String, val title: String, val address: String)

    /**
     * Known receivers. addDevice keeps each service name at most once, and onServiceLost removes
     * entries by the same name.
     */
    private val found = mutableListOf<ChromeCastDevice>()
    private var onDeviceListChanged: (() -> Unit)? = null
    private var nsdManager: NsdManager? = null
    private var discoveryListener: NsdManager.DiscoveryListener? = null
    private var streaming = false

    /**
     * A copy taken under the lock, so callers can iterate it while discovery callbacks change the
     * list.
     */
    val devices: List<ChromeCastDevice>
        get() = synchronized(found) { found.toList() }

    fun isAvailableDevices(): Boolean = devices.isNotEmpty()

    fun isStreaming(): Boolean = streaming

    fun onDeviceListChanged(listener: () -> Unit) {
        onDeviceListChanged = listener
    }

    /** Browses the network that [localAddress] is on. */
    fun startDiscovery(localAddress: InetAddress) {
        // Returns without starting discovery when ValvoroSDK.instance is null or gives no
        // NsdManager.
        val manager = ValvoroSDK.instance?.getSystemService(Context.NSD_SERVICE) as? NsdManager ?: return
        val listener = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) = Unit
            override fun onDiscoveryStopped(serviceType: String) = Unit
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                Loggi.w(TAG, "discovery failed on $localAddress: $errorCode")
            }
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit

            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                // Each found service is resolved first so its host address can be read.
                manager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                    override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {
                        Loggi.w(TAG, "resolve failed for ${info.serviceName}: $errorCode")
                        // A failed resolve still adds the device; its address is empty when the
                        // info carries no host.
                        addDevice(info)
                    }

                    override fun onServiceResolved(info: NsdServiceInfo) = addDevice(info)
                })
            }

            override fun onServiceLost(serviceInfo: NsdServiceInfo) {
                synchronized(found) { found.removeAll { it.name == serviceInfo.serviceName } }
                onDeviceListChanged?.invoke()
            }
        }
        manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener)
        nsdManager = manager
        discoveryListener = listener
    }

    private fun addDevice(info: NsdServiceInfo) {
        val device = ChromeCastDevice(info.serviceName, info.serviceName, info.host?.hostAddress.orEmpty())
        // A second resolve of the same name adds nothing, but the listener is still notified.
        synchronized(found) { if (found.none { it.name == device.name }) found += device }
        onDeviceListChanged?.invoke()
    }

    /**
     * Never calls onStart. It logs, leaves streaming false and calls onStop before returning.
     */
    fun startStream(device: ChromeCastDevice, onStart: () -> Unit, onStop: () -> Unit) {
        Loggi.w(TAG, "casting to ${device.title} (${cafSender.receiverId}) is not available in this build")
        streaming = false
        onStop()
    }

    fun stop() {
        streaming = false
        // runCatching swallows any exception thrown while stopping discovery.
        discoveryListener?.let { listener -> runCatching { nsdManager?.stopServiceDiscovery(listener) } }
        // Cleared so a later stop does not try to unregister the same listener again.
        discoveryListener = null
        // Clearing the list does not call onDeviceListChanged.
        synchronized(found) { found.clear() }
    }

    private companion object {
        const val TAG = "ChromeCastService"
        const val SERVICE_TYPE = "_googlecast._tcp"
    }
}
