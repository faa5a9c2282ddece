package ru.welsavia.channelone.tv1player.util

import android.net.wifi.WifiManager
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

object NetworkUtils {

    /** The device's Wi-Fi IPv4 address, or null when it has none. */
    @Suppress("DEPRECATION")
    fun getDeviceIpAddress(wifiManager: WifiManager): InetAddress? {
        val ip = wifiManager.connectionInfo?.ipAddress ?: return null
        if (ip == 0) return null
        val bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ip).array()
        return InetAddress.getByAddress(bytes)
    }
}
