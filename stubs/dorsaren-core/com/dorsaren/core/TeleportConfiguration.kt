// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

import android.net.Uri

/**
 * The engine's settings: the callbacks through which the player tells it about segments, and
 * the listeners it reports to.
 */
class TeleportConfiguration private constructor(
    val apiKey: String,
    val scriptUrl: String?,
    val bufferSizeGetter: () -> Long,
    val segmentAcceptor: (Uri) -> Boolean,
    val segmentResolver: (Uri, SegmentType, SegmentQuality) -> SegmentSource,
    val timeslotParser: (Uri) -> Long,
    val qualityGetter: (Uri) -> SegmentQuality,
    val segmentTypeGetter: (Uri) -> SegmentType,
    val urlCleaner: (Uri) -> String,
    val segmentStatListener: (SegmentStat) -> Unit,
    val teleportConfiguredListener: () -> Unit,
) {

    class Builder(private val apiKey: String) {
        private var scriptUrl: String? = null
        private var bufferSizeGetter: () -> Long = { 0L }
        private var segmentAcceptor: (Uri) -> Boolean = { false }
        private var segmentResolver: (Uri, SegmentType, SegmentQuality) -> SegmentSource = { _, _, _ -> SegmentSource.CDN }
        private var timeslotParser: (Uri) -> Long = { 0L }
        private var qualityGetter: (Uri) -> SegmentQuality = { SegmentQuality.UNKNOWN }
        private var segmentTypeGetter: (Uri) -> SegmentType = { SegmentType.UNKNOWN }
        private var urlCleaner: (Uri) -> String = { it.toString() }
        private var segmentStatListener: (SegmentStat) -> Unit = {}
        private var teleportConfiguredListener: () -> Unit = {}

        fun setBufferSizeGetter(getter: () -> Long) = apply { bufferSizeGetter = getter }
        fun setSegmentAcceptor(acceptor: (Uri) -> Boolean) = apply { segmentAcceptor = acceptor }
        fun setSegmentResolver(resolver: (Uri, SegmentType, SegmentQuality) -> SegmentSource) = apply { segmentResolver = resolver }
        fun setTimeslotParser(parser: (Uri) -> Long) = apply { timeslotParser = parser }
        fun setQualityGetter(getter: (Uri) -> SegmentQuality) = apply { qualityGetter = getter }
        fun setSegmentTypeGetter(getter: (Uri) -> SegmentType) = apply { segmentTypeGetter = getter }
        fun setUrlCleaner(cleaner: (Uri) -> String) = apply { urlCleaner = cleaner }
        fun setSegmentStatListener(listener: (SegmentStat) -> Unit) = apply { segmentStatListener = listener }
        fun setTeleportConfiguredListener(listener: () -> Unit) = apply { teleportConfiguredListener = listener }
        fun setScriptUrl(url: String?) = apply { scriptUrl = url }

        fun build() = TeleportConfiguration(
            apiKey, scriptUrl, bufferSizeGetter, segmentAcceptor, segmentResolver, timeslotParser,
            qualityGetter, segmentTypeGetter, urlCleaner, segmentStatListener, teleportConfiguredListener,
        )
    }
}
