/*
 * Turns an HLS playlist, given as its lines, into Cue objects for SCTE-35 ad signals carried in
 * #EXT-X-DATERANGE tags. parse first classifies the playlist by how many program-date-time lines
 * it has and picks a base program date time. It then walks the lines in order, adding up #EXTINF
 * durations so that each DATERANGE gets a delay relative to the player's position.
 * simpleProcessDateRangeTag decides whether the tag is an OUT or an IN cue, reads its date and
 * duration attributes, chooses the delay and appends the cue to the list owned by parse. No state
 * survives between calls, because each parse builds a fresh list.
 */
package nsk.ads.sdk.library.adsmanagment.data.cue

import android.util.Log

import io.sentry.android.core.SentryLogcatAdapter

import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.LinkedList

import nsk.ads.sdk.library.configurator.NskConfiguration

class HlsDateRangeCueParser {

    companion object {
        private const val TAG = "HlsDateRange_nsk_"

        private const val EXTINF_PREFIX = "#EXTINF:"
        private const val EXT_X_DATERANGE_PREFIX = "#EXT-X-DATERANGE:"

        private const val START_DATE_ATTR_PREFIX = "START-DATE="
        private const val END_DATE_ATTR_PREFIX = "END-DATE="
        private const val PLANNED_DURATION_ATTR_PREFIX = "PLANNED-DURATION="
        private const val SCTE35_OUT_PREFIX = "SCTE35-OUT="
        private const val SCTE35_IN_PREFIX = "SCTE35-IN="
        private const val EVENT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        /**
         * Compared with the splice data's outOfNetworkIndicator: an IN cue must carry 0 and an OUT
         * cue must carry 1.
         */
        private const val IN_NETWORK = 0
        private const val OUT_OF_NETWORK = 1
        /**
         * Used as the cue's availNumber when no splice data supplies one.
         */
        private const val INCORRECT_VALUE = -1

        private const val EXT_X_PROGRAM_DATE_TIME_PREFIX = "#EXT-X-PROGRAM-DATE-TIME:"
    }

    // Returns an empty LinkedList if no cues are found or an error occurs
    fun parse(
        tagsListManifest: List<String>,
        playerManifestPosition: Long,
        cueParsingTimestamp: Long
    ): LinkedList<Cue> {
        val kotlinCues: LinkedList<Cue> = LinkedList()

        // Milliseconds of every #EXTINF segment seen so far, so a DATERANGE line's offset counts
        // only the segments listed above it.
        var accumulatedBaseDuration = 0L
        val shouldUseCueIn = NskConfiguration.shouldUseCueIn()

        val programDateTimeList = tagsListManifest.filter {
            it.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX)
        }

        // If there are 2 or more lines, it's SEGMENTED, otherwise SINGLE_POINT
        val manifestType = if (programDateTimeList.size > 1) {
            ManifestType.SEGMENTED
        } else {
            ManifestType.SINGLE_POINT
        }

        Log.d(TAG, "Manifest type determined: $manifestType")

        var earliestPdtEpochMs: Long? = null

        // Takes the first program-date-time line in list order that parses, not the earliest in
        // time; lines that fail to parse are passed over and the search goes on.
        for (line in tagsListManifest) {
            if (line.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX)) {
                val pdtString = line.substringAfter(EXT_X_PROGRAM_DATE_TIME_PREFIX)
                earliestPdtEpochMs = HlsParserUtils.parsePdtToEpochMsInternal(pdtString, TAG)
                if (earliestPdtEpochMs != null) {
                    Log.d(TAG, "Earliest PDT found: $pdtString -> $earliestPdtEpochMs ms (Epoch)")
                    break
                }
            }
        }

        // Without a base time no cue is returned at all, even though the #EXTINF-based delays
        // would not need it.
        if (earliestPdtEpochMs == null) {
            SentryLogcatAdapter.e(
                TAG,
                "No valid #EXT-X-PROGRAM-DATE-TIME found in manifest. Cannot calculate cue points."
            )
            return kotlinCues
        }

        for (line in tagsListManifest) {
            if (line.startsWith(EXTINF_PREFIX)) {
                val segmentDurationMs = try {
                    // For "#EXTINF:6.006,title" this takes "6.006" and gives 6006 ms; fractions of
                    // a millisecond are truncated, and a bad value adds 0 so the running total
                    // still advances correctly for later segments.
                    val durationStr = line.substringAfter(EXTINF_PREFIX).split(",")[0].trim()
                    (durationStr.toDouble() * 1000).toLong()
                } catch (e: Exception) {
                    SentryLogcatAdapter.w(TAG, "Failed to parse #EXTINF duration from tag: $line", e)
                    0L
                }
                accumulatedBaseDuration += segmentDurationMs
                Log.d(TAG, "CumulativeDuration: $accumulatedBaseDuration")
            } else if (line.startsWith(EXT_X_DATERANGE_PREFIX)) {
                // Example: two 6000 ms segments above the tag and a player position of 4000 ms
                // give a delay of 8000 ms; a tag at or behind the player position gives 0 or less
                // and is skipped.
                val actualCueDelay = accumulatedBaseDuration - playerManifestPosition

                if (actualCueDelay <= 0) {
                    SentryLogcatAdapter.w(
                        TAG,
                        "Negative actual cue delay for DATERANGE: $actualCueDelay ms. Skipping."
                    )
                } else {
                    simpleProcessDateRangeTag(
                        dateRangeTagLine = line,
                        manifestType = manifestType,
                        earliestPdtEpochMs = earliestPdtEpochMs,
                        actualCueDelayContinuous = actualCueDelay,
                        cueParsingTimestamp = cueParsingTimestamp,
                        tagsListManifest = tagsListManifest,
                        cuesToRegister = kotlinCues,
                        playerManifestPosition = playerManifestPosition,
                        shouldUseCueIn = shouldUseCueIn
                    )
                }
            }
        }

        if (kotlinCues.isEmpty()) {
            Log.i(TAG, "No #EXT-X-DATERANGE tags were successfully processed or found meeting SCTE35 criteria.")
        }
        return kotlinCues
    }

    private fun simpleProcessDateRangeTag(
        dateRangeTagLine: String,
        manifestType: ManifestType,
        earliestPdtEpochMs: Long,
        actualCueDelayContinuous: Long,
        cueParsingTimestamp: Long,
        tagsListManifest: List<String>,
        cuesToRegister: LinkedList<Cue>,
        playerManifestPosition: Long,
        shouldUseCueIn: Boolean
    ) {
        var determinedScteType: ScteType? = null
        var localSpliceInfo: SpliceInfoData? = null

        // Both are plain substring checks anywhere in the line, not attribute lookups.
        val containsOut = dateRangeTagLine.contains(SCTE35_OUT_PREFIX)
        val containsIn = dateRangeTagLine.contains(SCTE35_IN_PREFIX)

        when {
            // The IN branch wins only when cue-in handling is configured on; otherwise a tag with
            // both prefixes is handled as OUT, and a tag with only SCTE35-IN falls to the else
            // branch.
            containsIn && shouldUseCueIn -> {
                Log.d(TAG, "Processing #EXT-X-DATERANGE SCTE_IN tag: $dateRangeTagLine")
                localSpliceInfo = HlsParserUtils.processScte35Data(dateRangeTagLine, SCTE35_IN_PREFIX)
                // An IN cue needs parsed splice data, an allowed UPID and the in-network
                // indicator.
                if (localSpliceInfo != null && HlsParserUtils.upidAllowed(localSpliceInfo.uniqueProgramId) && localSpliceInfo.outOfNetworkIndicator == IN_NETWORK) {
                    determinedScteType = ScteType.DATERANGE_CLOSURE
                } else {
                    SentryLogcatAdapter.w(
                        TAG,
                        "SCTE_IN data invalid or not allowed for: $dateRangeTagLine. UPID: ${localSpliceInfo?.uniqueProgramId}, OON: ${localSpliceInfo?.outOfNetworkIndicator}"
                    )
                }
            }
            containsOut -> {
                localSpliceInfo = HlsParserUtils.processScte35Data(dateRangeTagLine, SCTE35_OUT_PREFIX)
                // An OUT cue needs parsed splice data, an allowed UPID and the out-of-network
                // indicator.
                if (localSpliceInfo !=null && HlsParserUtils.upidAllowed(localSpliceInfo.uniqueProgramId) && localSpliceInfo.outOfNetworkIndicator == OUT_OF_NETWORK) {
                    determinedScteType = ScteType.DATERANGE
                } else {
                    SentryLogcatAdapter.w(
                        TAG,
                        "SCTE_OUT data invalid or not allowed for: $dateRangeTagLine. UPID: ${localSpliceInfo?.uniqueProgramId}, OON: ${localSpliceInfo?.outOfNetworkIndicator}"
                    )
                }
            }
            else -> {
                Log.d(TAG, "Skipping DATERANGE tag due to SCTE35 prefix conditions not met: $dateRangeTagLine")
            }
        }

        if (determinedScteType == null) {
            Log.d(TAG, "Final skip of DATERANGE tag (currentScteType is null): $dateRangeTagLine")
            return
        }

        // Splits only on commas outside quotes: a comma counts when an even number of quote
        // characters follow it to the end of the line, so ID="a,b",START-DATE="x" yields two
        // attributes.
        val eventDateAttributes = dateRangeTagLine.substringAfter(EXT_X_DATERANGE_PREFIX)
            .split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
            .map { it.trim() }

        // removeSurrounding strips the quotes only when both ends have one; PLANNED-DURATION is
        // not quoted and is read as is.
        val startDateStr = eventDateAttributes.firstOrNull { it.startsWith(START_DATE_ATTR_PREFIX) }
            ?.substringAfter(START_DATE_ATTR_PREFIX)?.removeSurrounding("\"")
        val endDateStr = eventDateAttributes.firstOrNull { it.startsWith(END_DATE_ATTR_PREFIX) }
            ?.substringAfter(END_DATE_ATTR_PREFIX)?.removeSurrounding("\"")
        val plannedDurationStr = eventDateAttributes.firstOrNull { it.startsWith(PLANNED_DURATION_ATTR_PREFIX) }
            ?.substringAfter(PLANNED_DURATION_ATTR_PREFIX)

        // START-DATE is required even for an IN cue that will go on to use END-DATE.
        if (startDateStr == null) {
            SentryLogcatAdapter.e(
                TAG,
                "No START-DATE in DATERANGE ('$determinedScteType'): $dateRangeTagLine. Skipping."
            )
            return
        }

        // Only an IN cue uses END-DATE; a tag carrying both SCTE35-IN and SCTE35-OUT that is
        // handled as an OUT cue uses START-DATE.
        val eventDateIso = if (determinedScteType == ScteType.DATERANGE_CLOSURE) endDateStr ?: startDateStr else startDateStr
        // OffsetDateTime.parse needs an ISO date with an offset such as Z or +02:00; for an IN cue
        // this value is the end date despite the variable's name.
        val ptsEventStartAbsoluteMs = parseEventDateToEpochMs(eventDateIso)
        if (ptsEventStartAbsoluteMs == null) {
            SentryLogcatAdapter.e(
                TAG,
                "Failed to parse START-DATE or END-DATE '$startDateStr' for DATERANGE ('$determinedScteType'). Skipping."
            )
            return
        }

        var durationFromDateRangeMs = 0L
        // "30.5" becomes 30500 ms; the run block handles only an absent or non-numeric value,
        // leaving 0.
        plannedDurationStr?.toDoubleOrNull()?.let {
            durationFromDateRangeMs = (it * 1000).toLong()
        } ?: run {
            if (plannedDurationStr != null) {
                SentryLogcatAdapter.w(
                    TAG,
                    "Could not parse PLANNED-DURATION for '$plannedDurationStr', using 0L"
                )
            } else {
                Log.d(TAG, "PLANNED-DURATION not found, using 0L")
            }
        }

        // Only a SEGMENTED playlist whose event date has fractional seconds uses wall-clock time:
        // an event at 10:00:30.000, a base time of 10:00:00.000 and a player position of 5000 ms
        // give 25000 ms. Every other case keeps the #EXTINF-based delay.
        val finalCueDelay = when {
            manifestType == ManifestType.SEGMENTED && eventDateIso.contains(".") -> {
                ptsEventStartAbsoluteMs - earliestPdtEpochMs - playerManifestPosition
            }
            else -> {
                actualCueDelayContinuous
            }
        }

        val cueIdSuffix = localSpliceInfo?.eventId ?: "unknown-splice-id"
        // Yields the event id, an underscore and the enum name, such as "_DATERANGE" or
        // "_DATERANGE_CLOSURE" after the id, so IN and OUT cues for one event get different ids.
        val cueEventId = "${cueIdSuffix}_${determinedScteType.name}"
        // A duration from the splice data takes precedence over PLANNED-DURATION.
        val cueDuration = localSpliceInfo?.duration ?: durationFromDateRangeMs

        val cue = Cue(
            id = cueEventId,
            loadTime = cueParsingTimestamp,
            timeFromStartMillis = finalCueDelay,
            durationMillis = cueDuration,
            upid = localSpliceInfo?.uniqueProgramId?.toString() ?: "",
            availNumber = localSpliceInfo?.availNumber ?: INCORRECT_VALUE,
            scteType = determinedScteType,
            scteData = tagsListManifest.toList()
        )
        cuesToRegister.add(cue)
        Log.i(TAG, "Successfully created Cue for DATERANGE: $cue")
    }

    /**
     * Reports a malformed date as null, so that one tag is skipped without stopping the rest of
     * the parse.
     */
    private fun parseEventDateToEpochMs(eventDateString: String): Long? {
        return try {
            val offsetDateTime = OffsetDateTime.parse(eventDateString)
            offsetDateTime.toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            SentryLogcatAdapter.e(
                TAG,
                "Failed to parse START-DATE string '$eventDateString' with OffsetDateTime.parse: ${e.message}"
            )
            null
        }
    }

    /**
     * Chosen in parse from the number of program-date-time lines, and used only to decide which
     * delay formula a cue gets.
     */
    private enum class ManifestType {
        SINGLE_POINT,
        SEGMENTED
    }
}
