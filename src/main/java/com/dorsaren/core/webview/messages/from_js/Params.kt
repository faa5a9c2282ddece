package com.dorsaren.core.webview.messages.from_js

import com.dorsaren.core.SegmentId
import com.dorsaren.core.SegmentSource
import com.dorsaren.core.SegmentStat

/** The script asks the engine to download a segment: from the CDN, or from a NODR node with a timeout. */
internal sealed class SegmentDownloadParams(
    val segmentId: SegmentId,
    val type: String,
    val url: String,
)

internal class CdnSegmentDownloadParams(segmentId: SegmentId, url: String) :
    SegmentDownloadParams(segmentId, "cdn", url)

internal class NodrSegmentDownloadParams(segmentId: SegmentId, url: String, val timeout: Long) :
    SegmentDownloadParams(segmentId, "nodr", url)

/** The script asks for a segment's bytes: over the web socket when [ws] is true, else as text. */
internal class SegmentPayloadRequestParams(val segmentId: SegmentId, val ws: Boolean?)

/** The script reports where a delivered segment came from. */
internal class SegmentStatParams(val result: SegmentStatResultDto) {

    /** The mode is the source's position in [SegmentSource]; an unknown one counts as the CDN. */
    fun toSegmentStat(): SegmentStat = SegmentStat(
        SegmentStat.Result(
            mode = SegmentSource.values().getOrElse(result.mode) { SegmentSource.CDN },
            sourceId = result.sourceId,
            size = result.size,
        )
    )
}
