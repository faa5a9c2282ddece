/*
 * Accumulates downloaded byte counts per delivery source in atomic counters and hands them out as
 * a Base64-encoded JSON snapshot. Producers can report traffic at any time, and each
 * getAndResetTrafficData call drains all three counters, so a byte appears in only one snapshot.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import android.util.Base64

import java.util.concurrent.atomic.AtomicLong

import org.json.JSONObject

import ru.welsavia.channelone.tv1player.util.Loggi

object TrafficMonitor {
    private const val TAG = "TRAFFIC_MONITOR"

    private val cdnBytes = AtomicLong(0)
    private val p2pBytes = AtomicLong(0)
    private val nodrBytes = AtomicLong(0)

    fun onCdnTraffic(bytes: Long) {
        if (bytes <= 0) return
        cdnBytes.addAndGet(bytes)
    }

    fun onTeleportTraffic(sourceId: String, bytes: Long) {
        if (bytes <= 0) return
        // Source ids match case-insensitively, and any id other than CDN or NDR, including unknown
        // ones, is counted as p2p.
        when (sourceId.uppercase()) {
            "CDN" -> cdnBytes.addAndGet(bytes)
            "PDN" -> p2pBytes.addAndGet(bytes)
            "NDR" -> nodrBytes.addAndGet(bytes)
            else -> p2pBytes.addAndGet(bytes)
        }
    }

    fun getAndResetTrafficData(): String {
        val json = JSONObject()
        // Each counter is zeroed on its own, so bytes added after its read land in the next
        // snapshot.
        val cdn = cdnBytes.getAndSet(0)
        val p2p = p2pBytes.getAndSet(0)
        val nodr = nodrBytes.getAndSet(0)
        return try {
            json.apply {
                put("cdn", cdn)
                put("p2p", p2p)
                put("nodr", nodr)
            }
            Loggi.d(TAG, "Traffic JSON = $json")
            Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Loggi.e(TAG, "Error encoding traffic data", e)
            ""
        }
    }
}
