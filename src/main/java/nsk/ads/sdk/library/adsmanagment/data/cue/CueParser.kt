package nsk.ads.sdk.library.adsmanagment.data.cue

import java.util.LinkedList
import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.manifest.DashDataObject

/**
 * Finds the ad breaks of a live stream: in an HLS media playlist (its tag lines) or in a DASH
 * event.
 */
object CueParser {

    private const val EXT_X_DATERANGE = "#EXT-X-DATERANGE:"
    private const val EXT_OATCLS_SCTE35 = "#EXT-OATCLS-SCTE35:"
    private const val EXT_X_SCTE35 = "#EXT-X-SCTE35"
    private const val EXT_X_CUE_OUT = "#EXT-X-CUE-OUT:"

    /**
     * The playlist is read by the parser of the first kind of break tag it holds, in the order
     * DATERANGE, OATCLS-SCTE35, X-SCTE35, X-CUE-OUT, so a break marked by several tag kinds gives
     * one cue. [playerManifestPosition] is the player's position from the playlist's start in ms,
     * [cueParsingTimestamp] the wall-clock time of this parse.
     */
    @JvmStatic
    fun findCueInTags(tags: List<String>, playerManifestPosition: Long, cueParsingTimestamp: Long): LinkedList<Cue> {
        fun has(prefix: String) = tags.any { it.startsWith(prefix) }
        return when {
            has(EXT_X_DATERANGE) -> HlsDateRangeCueParser().parse(tags, playerManifestPosition, cueParsingTimestamp)
            has(EXT_OATCLS_SCTE35) -> HlsOatclsScte35CueParser().parse(tags, playerManifestPosition, cueParsingTimestamp)
            has(EXT_X_SCTE35) -> HlsXScte35CueParser().parse(tags, playerManifestPosition, cueParsingTimestamp)
            has(EXT_X_CUE_OUT) -> HlsXCueOutCueParser().parse(tags, playerManifestPosition, cueParsingTimestamp)
            else -> LinkedList()
        }
    }

    /**
     * A DASH event becomes a cue that starts when the event's presentation time is reached on the
     * player's timeline; null when that moment has passed or the event has no duration.
     */
    @JvmStatic
    fun findCueInDash(message: DashDataObject): Cue? {
        val timeShift = if (message.timeShiftMs > 0) message.timeShiftMs else 0
        val delay = message.presentationTimes / message.timescale + timeShift -
            (message.publishTimeMs + message.currentPosition)
        if (delay <= 0 || message.duration <= 0) return null
        return Cue(
            id = message.id.toString(),
            loadTime = System.currentTimeMillis(),
            timeFromStartMillis = delay,
            durationMillis = message.duration,
            upid = "0",
            availNumber = 0,
            scteType = ScteType.UNKNOWN,
            scteData = emptyList()
        )
    }
}
