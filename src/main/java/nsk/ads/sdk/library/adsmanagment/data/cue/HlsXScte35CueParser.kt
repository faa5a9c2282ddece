/*
 * Scans an HLS manifest line by line, summing #EXTINF segment durations, and turns each
 * #EXT-X-SCTE35 tag that has a CUE attribute into a Cue when its decoded splice data passes the
 * UPID and out-of-network checks. A cue's offset is the summed duration of the segments listed
 * before its tag minus the player's position in the manifest, so cues already behind the player
 * are dropped. Decoding is delegated to HlsParserUtils.processScte35Data, and the UPID check reads
 * NskConfiguration on every call.
 */
package nsk.ads.sdk.library.adsmanagment.data.cue

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.util.LinkedList
import nsk.ads.sdk.library.configurator.NskConfiguration

internal class HlsXScte35CueParser {

    companion object {
        private const val TAG = "XScteParser_nsk_"

        private const val EXT_X_SCTE35_PREFIX = "#EXT-X-SCTE35"
        private const val CUE_ATTR = "CUE="
        private const val EXTINF_PREFIX = "#EXTINF:"

        private const val OUT_OF_NETWORK = 1
    }

    /**
     * A UPID passes only when it equals the fed or regional UPID and that kind of mid-roll is
     * enabled; unlike HlsParserUtils.upidAllowed, a rejection is not logged here.
     */
    private fun upidAllowed(upid: Int): Boolean {
        return (upid == NskConfiguration.upidFed && NskConfiguration.isMidrollFed) ||
                (upid == NskConfiguration.upidReg && NskConfiguration.isMidrollReg)
    }

    fun parse(manifestAsList: List<String>, playerManifestPosition: Long, cueParsingTimestamp: Long): LinkedList<Cue> {
        val cues = LinkedList<Cue>()
        // Kept as a Double so fractional segment lengths add up without per-segment truncation; it
        // is cut to whole milliseconds only when an offset is computed.
        var cumulativeDurationMillis = 0.0

        for (line in manifestAsList) {
            if (line.startsWith(EXTINF_PREFIX)) {
                try {
                    val durationSeconds = line.substringAfter(EXTINF_PREFIX)
                        .split(",")[0]
                        .toDouble()
                    cumulativeDurationMillis += durationSeconds * 1000
                } catch (e: Exception) {
                    // A malformed duration adds nothing, so every later cue is placed earlier by
                    // that segment's length.
                    SentryLogcatAdapter.w(TAG, "Failed to parse #EXTINF duration from tag: $line", e)
                }
                continue
            }

            if (line.startsWith(EXT_X_SCTE35_PREFIX)) {
                // Attributes are accepted whether or not a colon follows the tag name.
                val attributesPart = line.substringAfter(EXT_X_SCTE35_PREFIX).removePrefix(":")
                // Split on commas that are not inside quoted values
                val attributes = attributesPart.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
                    .map { it.trim() }

                // This value only checks that CUE is present; processScte35Data reads the payload
                // again from the raw line.
                val cueValue = attributes.find { it.startsWith(CUE_ATTR) }
                    ?.substringAfter(CUE_ATTR)
                    ?.removeSurrounding("\"")

                if (cueValue == null) {
                    SentryLogcatAdapter.w(TAG, "X-SCTE35 tag missing CUE attribute: $line. Skipping")
                    continue
                }

                val spliceInfoData = HlsParserUtils.processScte35Data(line, CUE_ATTR)
                if (spliceInfoData != null &&
                    upidAllowed(spliceInfoData.uniqueProgramId) &&
                    spliceInfoData.outOfNetworkIndicator == OUT_OF_NETWORK
                ) {
                    // Example: two 6.0 s segments before the tag give 12000 ms; with the player at
                    // 5000 ms the cue is 7000 ms ahead.
                    val actualCueDelayMs = cumulativeDurationMillis.toLong() - playerManifestPosition
                    if (actualCueDelayMs >= 0) {
                        // scteData holds a copy of the whole manifest, not just the tag line.
                        val cue = Cue(
                            id = spliceInfoData.eventId,
                            loadTime = cueParsingTimestamp,
                            timeFromStartMillis = actualCueDelayMs,
                            durationMillis = spliceInfoData.duration,
                            upid = spliceInfoData.uniqueProgramId.toString(),
                            availNumber = spliceInfoData.availNumber,
                            scteType = ScteType.EXT_X_SCTE35,
                            scteData = manifestAsList.toList()
                        )
                        cues.add(cue)
                        Log.i(TAG, "Successfully created Cue for X-SCTE35: $cue")
                    } else {
                        SentryLogcatAdapter.w(TAG, "Negative actual cue delay: $actualCueDelayMs ms. Skipping.")
                    }
                } else {
                    SentryLogcatAdapter.w(TAG, "'$CUE_ATTR' data invalid or not allowed for: $line. UPID: ${spliceInfoData?.uniqueProgramId}, OON: ${spliceInfoData?.outOfNetworkIndicator}")
                }
            }
        }
        Log.d(TAG, "Finished parsing. Found ${cues.size} X-SCTE35 cues.")
        return cues
    }
}
