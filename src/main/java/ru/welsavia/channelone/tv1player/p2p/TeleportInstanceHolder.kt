/*
 * Keeps one shared Teleport API and its Media3 data source factory for the whole process. Both are
 * built lazily on the first factory request and reused until release. The builder wires callbacks
 * that decide which URIs are peer segments and where each one is fetched from. Other callbacks
 * read each segment's timeslot, quality and type from its path, and segment stats are passed to
 * the traffic monitor. notifyBuffering and setPeeringMode only reach the SDK after the factory
 * exists.
 */
package ru.welsavia.channelone.tv1player.p2p

import android.content.Context

import com.dorsaren.core.PeeringMode
import com.dorsaren.core.SegmentQuality
import com.dorsaren.core.SegmentSource
import com.dorsaren.core.SegmentType
import com.dorsaren.core.TeleportApi
import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.media3.TeleportDataSourceFactory

import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.tracker.internal.TrafficMonitor
import ru.welsavia.channelone.tv1player.util.Loggi

object TeleportInstanceHolder {

    private var teleportApi: TeleportApi? = null

    private var teleportDataSourceFactory: TeleportDataSourceFactory? = null

    fun getTeleportDataSourceFactory(
        valvoroTeleportConfiguration: ValvoroTeleportConfiguration,
        totalBufferedDuration: () -> Long,
        context: Context,
        peeringMode: PeeringMode? = null
    ): TeleportDataSourceFactory {
        // Once the factory is built, later calls return the cached one and ignore their arguments,
        // including a different configuration or peering mode.
        if (teleportDataSourceFactory != null) return teleportDataSourceFactory!!
        // The timeslot parser takes the last run of digits before the final dot: a last path
        // segment of seg_12_345.ts gives 345, and a name without digits gives 0.
        val teleportConfiguration = TeleportConfiguration.Builder(valvoroTeleportConfiguration.apiKey ?: "")
            .setBufferSizeGetter {
                totalBufferedDuration().also {
                    Loggi.w("P2P_2", it.toString())
                }
            }
            .setSegmentAcceptor { uri ->
                valvoroTeleportConfiguration.segmentTypes.any { it in uri.toString() }
            }
            .setSegmentResolver { uri, _, _ ->
                // init-сегменты всегда берутся из CDN
                if (uri.path?.substringAfterLast('/')?.contains("init", ignoreCase = true) == true) {
                    // Only the last path segment is checked, so "init" in a directory name does
                    // not send the segment to the CDN.
                    SegmentSource.CDN
                } else {
                    SegmentSource.TELEPORT
                }
            }
            .setTimeslotParser { uri ->
                uri.lastPathSegment
                    ?.substringBeforeLast('.', missingDelimiterValue = uri.lastPathSegment!!)
                    ?.let { number ->
                        Regex("\\d+")
                            .findAll(number)
                            .map { it.value }
                            .lastOrNull()
                    }
                    .orEmpty()
                    .toLongOrNull()
                    ?: 0L
            }
            .setQualityGetter { uri ->
                val path = uri.path ?: return@setQualityGetter SegmentQuality.UNKNOWN
                when {
                    // Checks are plain substring matches in this order, so a path containing
                    // tracks-v10 matches tracks-v1 and gives Q240P.
                    path.contains("tracks-v1") -> SegmentQuality.Q240P
                    path.contains("tracks-v2") -> SegmentQuality.Q360P
                    path.contains("tracks-v3") -> SegmentQuality.Q480P
                    path.contains("tracks-v4") -> SegmentQuality.Q720P
                    path.contains("tracks-v5") -> SegmentQuality.Q1080P
                    else -> SegmentQuality.UNKNOWN
                }
            }
            .setSegmentTypeGetter { uri ->
                val path = uri.path ?: return@setSegmentTypeGetter SegmentType.UNKNOWN
                // The first entry, in the map's iteration order, with any value found in the path
                // wins; if none match, the type is UNKNOWN.
                valvoroTeleportConfiguration.segmentTypesV2
                    .firstNotNullOfOrNull { (segmentType, values) ->
                        if (values.any { path.contains(it) }) segmentType else null
                    }
                    ?: SegmentType.UNKNOWN
            }
            .setUrlCleaner { url ->
                url.path ?: ""
            }
            .setSegmentStatListener {
                Loggi.i("P2P_2", it.result.mode.name)
                // A failure in the traffic monitor is logged here so it is not thrown out of the
                // SDK callback.
                try {
                    TrafficMonitor.onTeleportTraffic(it.result.sourceId, it.result.size)
                } catch (e: Exception) {
                    Loggi.e("P2P_2", "Error in SegmentStatListener", e)
                }
            }
            .setTeleportConfiguredListener {
                // teleportApi is read when the callback runs, so the call goes to whatever
                // instance the holder has at that moment and is skipped if it is null.
                if (peeringMode != null) {
                    teleportApi?.setPeeringMode(peeringMode)
                }
            }
            .apply {
                val scriptUrl = valvoroTeleportConfiguration.scriptUrl
                // The script URL is set only when it is non-empty; otherwise the builder keeps its
                // own setting.
                if (!scriptUrl.isNullOrEmpty()) {
                    setScriptUrl(valvoroTeleportConfiguration.scriptUrl)
                }
            }
            .build()
        // The API must exist before the factory, which wraps it.
        teleportApi = TeleportApi(context, teleportConfiguration)
        teleportDataSourceFactory = TeleportDataSourceFactory(teleportApi!!)
        return teleportDataSourceFactory!!
    }

    /**
     * This does nothing before the first factory build or after release.
     */
    fun notifyBuffering() {
        try {
            teleportApi?.buffering()
        } catch (e: Exception) {
            Loggi.e("P2P_2", "Error calling buffering()", e)
        }
    }

    fun release() {
        // Clearing both fields makes the next factory request build a new API with fresh
        // arguments.
        teleportApi?.release()
        teleportDataSourceFactory = null
        teleportApi = null
    }

    /**
     * This applies only to the current instance; a mode set before the build is not stored.
     */
    fun setPeeringMode(peeringMode: PeeringMode) {
        teleportApi?.setPeeringMode(peeringMode)
    }
}
