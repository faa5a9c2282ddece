/*
 * Builds ad cues from #EXT-OATCLS-SCTE35 lines in an HLS playlist. Each cue is timed by the sum of
 * the #EXTINF durations that come before its tag, minus the player's position. A parseable
 * #EXT-X-PROGRAM-DATE-TIME must exist before any work is done, but its value does not enter the
 * timing. One pass over the lines both sums durations and turns each accepted tag into a Cue of
 * type OATCLS.
 */
package nsk.ads.sdk.library.adsmanagment.data.cue

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.util.LinkedList

class HlsOatclsScte35CueParser {

    fun parse(
        tagsListManifest: List<String>,
        playerManifestPosition: Long,
        cueParsingTimestamp: Long
    ): LinkedList<Cue> {
        val kotlinCues = LinkedList<Cue>()

        val earliestProgramDateTimeEpochMs = tagsListManifest
            .filter { it.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX) }
            .firstNotNullOfOrNull { tag ->
                val pdtValue = tag.substringAfter(EXT_X_PROGRAM_DATE_TIME_PREFIX)
                HlsParserUtils.parsePdtToEpochMsInternal(pdtValue, TAG)
            }

        // Without a parseable PDT the list comes back empty, even when OATCLS tags are present.
        if (earliestProgramDateTimeEpochMs == null) {
            SentryLogcatAdapter.e(TAG, "No valid #EXT-X-PROGRAM-DATE-TIME found in manifest. Cannot calculate cue points.")
            return kotlinCues
        }

        var cumulativeDurationMs: Long = 0L

        tagsListManifest.forEach { tag ->
            if (tag.startsWith(EXT_INF_PREFIX)) {
                // Seconds before the first comma, cut to whole milliseconds; a value that fails to
                // parse counts as 0.
                val extInf = tag.substringAfter(EXT_INF_PREFIX).split(",")[0].trim()
                cumulativeDurationMs += try {
                    (extInf.toDouble() * 1000).toLong()
                } catch (e: Exception) {
                    SentryLogcatAdapter.w(TAG, "Failed to parse #EXTINF duration from tag: $tag", e)
                    0L
                }
            } else if (tag.startsWith(EXT_OATCLS_SCTE35_PREFIX)) {
                Log.d(TAG, "Found EXT-OATCLS-SCTE35 tag: $tag")
                val scteData = HlsParserUtils.processScte35Data(tag, EXT_OATCLS_SCTE35_PREFIX)

                // Only data whose UPID is allowed and whose out-of-network indicator is 1 makes a
                // cue; anything else is logged as an error and skipped.
                if (scteData != null && HlsParserUtils.upidAllowed(scteData.uniqueProgramId) &&
                    scteData.outOfNetworkIndicator == OUT_OF_NETWORK_START_INDICATOR) {

                    // Both values are relative to the start of the list. Example: #EXTINF:6.0
                    // twice, then this tag, with the player at 4_000 ms, gives 12_000 - 4_000 =
                    // 8_000 ms.
                    val actualCueDelay = cumulativeDurationMs - playerManifestPosition

                    if (actualCueDelay < 0) {
                        SentryLogcatAdapter.w(TAG, "Negative actual cue delay: $actualCueDelay ms. Skipping.")
                        // return@forEach leaves only this tag; later lines are still read and
                        // summed.
                        return@forEach
                    }

                    val cue = Cue(
                        id = scteData.eventId,
                        loadTime = cueParsingTimestamp,
                        timeFromStartMillis = actualCueDelay,
                        durationMillis = scteData.duration,
                        upid = scteData.uniqueProgramId.toString(),
                        availNumber = scteData.availNumber,
                        scteType = ScteType.OATCLS,
                        scteData = tagsListManifest,
                        isSelfContained = false
                    )
                    kotlinCues.add(cue)
                    Log.i(TAG, "Added EXT-OATCLS-SCTE35 Cue: $cue")
                } else {
                    SentryLogcatAdapter.e(TAG, "EXT-OATCLS-SCTE35 data invalid or not allowed for: $tag. UPID: ${scteData?.uniqueProgramId}, OON: ${scteData?.outOfNetworkIndicator}")
                }
            }
        }

        if (kotlinCues.isEmpty()) {
            Log.i(TAG, "No #EXT-OATCLS-SCTE35 tags were successfully processed or found meeting criteria.")
        }
        return kotlinCues
    }

    companion object {
        private const val TAG = "HlsOatclsScte35_nsk_"
        private const val EXT_X_PROGRAM_DATE_TIME_PREFIX = "#EXT-X-PROGRAM-DATE-TIME:"
        private const val EXT_INF_PREFIX = "#EXTINF:"
        private const val EXT_OATCLS_SCTE35_PREFIX = "#EXT-OATCLS-SCTE35:"
        private const val OUT_OF_NETWORK_START_INDICATOR = 1
    }
}
