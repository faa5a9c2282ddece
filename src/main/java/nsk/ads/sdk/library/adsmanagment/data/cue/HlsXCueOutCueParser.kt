package nsk.ads.sdk.library.adsmanagment.data.cue

import io.sentry.android.core.SentryLogcatAdapter
import java.util.LinkedList

internal class HlsXCueOutCueParser {

    companion object {
        private const val TAG = "HlsXCueOutCue_nsk_"
        private const val EXT_X_CUE_OUT_PREFIX = "#EXT-X-CUE-OUT:"
        private const val EXT_X_PROGRAM_DATE_TIME_PREFIX = "#EXT-X-PROGRAM-DATE-TIME:"
        private const val EXTINF_PREFIX = "#EXTINF:"
    }


    /**
     * Parses an HLS manifest (provided as a list of lines) to find #EXT-X-CUE-OUT cues.
     *
     * @param manifestAsList The HLS manifest content as a list of strings, split by newline.
     * @param playerManifestPosition The actual delay from manifest start in milliseconds to the current position.
     * @return List of Cue objects representing the X-CUE-OUT tags in the manifest.
     */
    fun parse(manifestAsList: List<String>, playerManifestPosition: Long, cueParsingTimestamp: Long): LinkedList<Cue> {
        val cues = LinkedList<Cue>()
        var cumulativeDurationMillis: Long = 0
        var pendingCueOutTag: String? = null

        var programDateTimeMs: Long? = null
        // Only the first parseable PDT is used; unparseable PDT lines are skipped and later PDT
        // tags ignored.
        for (line in manifestAsList) {
            if (line.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX)) {
                val pdtString = line.substringAfter(EXT_X_PROGRAM_DATE_TIME_PREFIX)
                val parsedMs = HlsParserUtils.parsePdtToEpochMsInternal(pdtString, TAG)
                if (parsedMs != null) {
                    programDateTimeMs = parsedMs
                    break // Use the first valid PDT found
                }
            }
        }

        if (programDateTimeMs == null) {
            SentryLogcatAdapter.e(TAG, "No valid #EXT-X-PROGRAM-DATE-TIME found in manifest. Cannot calculate cue points.")
            return cues
        }
        val actualPlaybackStartTimeEpochMs = programDateTimeMs + playerManifestPosition

        for (line in manifestAsList) {
            if (line.startsWith(EXT_X_CUE_OUT_PREFIX)) {
                // A second CUE-OUT before the next #EXTINF replaces the first, so only the last
                // one is turned into a cue.
                pendingCueOutTag = line
            } else if (line.startsWith(EXTINF_PREFIX)) {
                val durationSeconds = try {
                    line.substringAfter(EXTINF_PREFIX).split(",")[0].trim().toDouble()
                } catch (e: Exception) {
                    SentryLogcatAdapter.w(TAG, "Failed to parse #EXTINF duration from tag: $line", e)
                    // An unparseable duration counts as zero, so every later cue time shifts
                    // earlier by that segment's length.
                    0.0
                }
                // Added before the cue check; the cue subtracts this segment so it starts at the
                // start of the segment following its tag. Truncation per segment loses fractions: 6.0065 s adds 6006 ms.
                cumulativeDurationMillis += (durationSeconds * 1000).toLong()

                if (pendingCueOutTag != null) {
                    try {
                        val cueStartTimeEpochMs = programDateTimeMs + cumulativeDurationMillis - (durationSeconds * 1000).toLong()
                        // PDT cancels out: with 12000 ms cumulative and position 5000 ms, the
                        // delay is 7000 ms.
                        val actualCueDelayMs = cueStartTimeEpochMs - actualPlaybackStartTimeEpochMs

                        if (actualCueDelayMs >= 0) {
                            // Takes everything after "DURATION=", or after the tag prefix when the
                            // attribute is absent, as seconds ("30" gives 30000 ms); a non-numeric
                            // value throws and drops the cue.
                            val durationFromAttribute = pendingCueOutTag.substringAfter(EXT_X_CUE_OUT_PREFIX).substringAfter("DURATION=").trim()
                            val cueOutDurationMillis = (durationFromAttribute.toDouble() * 1000).toLong()

                            val cue = Cue(
                                id = generateCueId(cueOutDurationMillis),
                                loadTime = cueParsingTimestamp,
                                timeFromStartMillis = actualCueDelayMs,
                                durationMillis = cueOutDurationMillis,
                                upid = "0",
                                availNumber = 0,
                                scteType = ScteType.EXT_X_CUE_OUT,
                                scteData = arrayListOf(pendingCueOutTag),
                                isSelfContained = false
                            )
                            cues.add(cue)
                        } else {
                            SentryLogcatAdapter.w(TAG, "Negative actual cue delay for CUE-OUT: $actualCueDelayMs ms. Skipping.")
                        }
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(TAG, "Failed to parse CUE-OUT tag: $pendingCueOutTag", e)
                    }
                    // Cleared whether the cue was added, skipped or failed, so each CUE-OUT is
                    // consumed by exactly one #EXTINF.
                    pendingCueOutTag = null
                }
            }
        }
        return cues
    }

    /**
     * The id depends only on duration, so cues of equal length get equal ids.
     */
    private fun generateCueId(duration: Long): String {
        return "cue-out-$duration"
    }
}
