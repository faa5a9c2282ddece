/*
 * Turns a list of HLS playlist lines into ad cues from #EXT-X-DATERANGE tags that carry SCTE35-OUT
 * or SCTE35-IN data. parse takes the first parseable #EXT-X-PROGRAM-DATE-TIME as the time origin
 * and adds the player position to it to get the player's absolute time. It then walks the lines,
 * summing #EXTINF durations. Depending on how many PDT tags the list has, a DATERANGE line is
 * timed at once or held until the next #EXTINF. Either way it reaches processDateRangeTag,
 * directly or through handlePendingDateRange, which decodes the SCTE-35 data, computes the delay
 * from the player's time and appends a Cue to the one list shared by all calls.
 */
package nsk.ads.sdk.library.adsmanagment.data.cue

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.time.Instant
import java.time.format.DateTimeParseException
import java.util.LinkedList
import kotlin.math.abs
import nsk.ads.sdk.library.configurator.NskConfiguration

/**
 * Keeps no state between calls; every value lives in locals of parse and is passed down as
 * arguments.
 */
class HlsDateRangeCueParserOld {

    fun parse(
        tagsListManifest: List<String>,
        playerManifestPosition: Long,
        cueParsingTimestamp: Long
    ): LinkedList<Cue> {
        val kotlinCues = LinkedList<Cue>()

        // Two or more PDT tags give SEGMENTED. One, or none (which returns early below), gives
        // SINGLE_POINT. This choice decides how DATERANGE lines are timed in the loop.
        val pdtCount = tagsListManifest.count { it.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX) }
        val manifestType = if (pdtCount > 1) ManifestType.SEGMENTED else ManifestType.SINGLE_POINT

        Log.d(TAG, "Manifest type determined: $manifestType")

        // Takes the first PDT tag in list order whose value parses, which is not necessarily the
        // smallest time; tags that fail to parse are passed over. Every absolute time in this
        // parser is this value plus a sum of #EXTINF durations, a parsed date, or the player
        // position.
        val earliestProgramDateTimeEpochMs = tagsListManifest
            .filter { it.startsWith(EXT_X_PROGRAM_DATE_TIME_PREFIX) }
            .firstNotNullOfOrNull { tag ->
                val pdtValue = tag.substringAfter(EXT_X_PROGRAM_DATE_TIME_PREFIX)
                HlsParserUtils.parsePdtToEpochMsInternal(pdtValue, TAG)?.also {
                    Log.d(TAG, "Earliest PDT found: $pdtValue -> $it ms (Epoch)")
                }
            }

        // Without a time origin no delay can be computed, so an empty list is returned.
        if (earliestProgramDateTimeEpochMs == null) {
            SentryLogcatAdapter.e(TAG, "No valid #EXT-X-PROGRAM-DATE-TIME found in manifest. Cannot calculate cue points.")
            return kotlinCues
        }

        // In SINGLE_POINT mode a DATERANGE line is not timed when read but held here until the
        // next #EXTINF; lines still held after the loop are processed at the end of parse.
        var pendingDateRangeLine: String? = null
        val earlierPendingDateRangeLines = mutableListOf<String>()
        var cumulativeExtInfDurationMs: Long = 0L
        // Example: a PDT of 1_000_000 ms and a player position of 5_000 ms give 1_005_000 ms, the
        // instant all cue delays are measured from.
        val playerCurrentAbsoluteTime = earliestProgramDateTimeEpochMs + playerManifestPosition

        tagsListManifest.forEach { tag ->
            when {
                tag.startsWith(EXT_X_DATERANGE_PREFIX) -> {
                    if (manifestType == ManifestType.SEGMENTED) {
                        // The line is timed with the durations of the #EXTINF lines read before
                        // it. handlePendingDateRange returns null in every path, so nothing stays
                        // held in this mode.
                        pendingDateRangeLine = handlePendingDateRange(
                            currentTimeBasedTagLine = tag,
                            earliestProgramDateTime = earliestProgramDateTimeEpochMs,
                            extractedDuration = cumulativeExtInfDurationMs,
                            playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                            cueParsingTimestamp = cueParsingTimestamp,
                            listDuration = tagsListManifest,
                            kotlinCues = kotlinCues
                        )
                        // In this mode the sum is not restarted, so it counts every #EXTINF
                        // duration since the start of the list.
                    } else {
                        Log.d(TAG, "SAVED: $tag")
                        // A later DATERANGE met before any #EXTINF queues this one first, so each
                        // of them is timed.
                        pendingDateRangeLine?.let { earlierPendingDateRangeLines.add(it) }
                        pendingDateRangeLine = tag
                    }
                }
                tag.startsWith(EXTINF_PREFIX) -> {
                    // The duration is the text before the first comma, in seconds; 6.006 becomes
                    // 6006 ms, with fractions of a millisecond cut off. A value that does not
                    // parse adds 0 ms, so later lines are timed as if that segment were empty.
                    val extInf = tag.substringAfter(EXTINF_PREFIX).split(",")[0].trim()
                    val durationMs = try { (extInf.toDouble() * 1000).toLong() } catch (e: Exception) {
                        SentryLogcatAdapter.w(TAG, "Failed to parse #EXTINF duration from tag: $tag", e); 0L
                    }
                    cumulativeExtInfDurationMs += durationMs
                    Log.d(TAG, "CumulativeDuration: $cumulativeExtInfDurationMs")
                    // Held lines are timed with a sum that already includes this #EXTINF. Example:
                    // #EXTINF:6.0, then a DATERANGE, then #EXTINF:4.0 times the DATERANGE at the
                    // PDT plus 10_000 ms.
                    earlierPendingDateRangeLines.forEach { earlier ->
                        handlePendingDateRange(
                            currentTimeBasedTagLine = earlier,
                            earliestProgramDateTime = earliestProgramDateTimeEpochMs,
                            extractedDuration = cumulativeExtInfDurationMs,
                            playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                            cueParsingTimestamp = cueParsingTimestamp,
                            listDuration = tagsListManifest,
                            kotlinCues = kotlinCues
                        )
                    }
                    // Cleared so the same lines are not turned into cues again at the next
                    // #EXTINF.
                    earlierPendingDateRangeLines.clear()
                    pendingDateRangeLine?.let {
                        Log.i(TAG, "Processing last DateRangeLine")
                        // The return value is null in every path, so this empties the slot whether
                        // or not a cue was made.
                        pendingDateRangeLine = handlePendingDateRange(
                            currentTimeBasedTagLine = it,
                            earliestProgramDateTime = earliestProgramDateTimeEpochMs,
                            extractedDuration = cumulativeExtInfDurationMs,
                            playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                            cueParsingTimestamp = cueParsingTimestamp,
                            listDuration = tagsListManifest,
                            kotlinCues = kotlinCues
                        )
                    }
                }
            }
        }

        // Lines held after the last #EXTINF go straight to processDateRangeTag with the full sum,
        // without the extra delay check that handlePendingDateRange makes. In SEGMENTED mode both
        // holders are already empty here.
        if (manifestType == ManifestType.SINGLE_POINT) {
            earlierPendingDateRangeLines.forEach { earlier ->
                processDateRangeTag(
                    dateRangeTagLine = earlier,
                    earliestProgramDateTimeEpochMs = earliestProgramDateTimeEpochMs,
                    cumulativeExtInfDurationMs = cumulativeExtInfDurationMs,
                    playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                    cueParsingTimestamp = cueParsingTimestamp,
                    listDuration = tagsListManifest,
                    kotlinCues = kotlinCues
                )
            }
            pendingDateRangeLine?.let { tagLine ->
                processDateRangeTag(
                    dateRangeTagLine = tagLine,
                    earliestProgramDateTimeEpochMs = earliestProgramDateTimeEpochMs,
                    cumulativeExtInfDurationMs = cumulativeExtInfDurationMs,
                    playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                    cueParsingTimestamp = cueParsingTimestamp,
                    listDuration = tagsListManifest,
                    kotlinCues = kotlinCues
                )
            }
        }

        if (kotlinCues.isEmpty()) {
            Log.i(TAG, "No #EXT-X-DATERANGE tags were successfully processed or found meeting SCTE35 criteria.")
        }
        return kotlinCues
    }

    /**
     * Works out the ad's absolute start and drops the line when that start lies before the
     * player's time; otherwise it hands the line to processDateRangeTag. The regex splits on
     * commas outside double quotes: a comma splits only when an even number of quotes follows it,
     * so quoted values that hold commas stay whole. Any exception, including one from
     * processDateRangeTag, is logged and gives no cue.
     */
    private fun handlePendingDateRange(
        currentTimeBasedTagLine: String,
        earliestProgramDateTime: Long,
        extractedDuration: Long,
        playerCurrentAbsoluteTime: Long,
        cueParsingTimestamp: Long,
        listDuration: List<String>,
        kotlinCues: LinkedList<Cue>
    ): String? {
        try {
            val dateRangeContent = currentTimeBasedTagLine.substringAfter(EXT_X_DATERANGE_PREFIX)
            val dateRangeAttributes = dateRangeContent.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*\$)".toRegex()).map { it.trim() }

            val startDateAttribute = dateRangeAttributes.find { it.startsWith(START_DATE_ATTR_PREFIX) }
            val startDateString = startDateAttribute?.substringAfter(START_DATE_ATTR_PREFIX)?.removeSurrounding("\"")

            // Логика расчета времени начала рекламы
            val absoluteAdStartTimeMs = if (startDateString != null && startDateString.contains(".")) {
                // Если в START-DATE есть миллисекунды, используем его для точного времени.
                parseStartDateToEpochMs(startDateString)?.also {
                    Log.d(TAG, "Using high-precision START-DATE for ad absolute time: $it")
                } ?: run { // Если парсинг провалился, fallback на старый метод
                    SentryLogcatAdapter.w(TAG, "Failed to parse high-precision START-DATE '$startDateString', falling back to cumulative duration.")
                    earliestProgramDateTime + extractedDuration
                }
            } else {
                // Иначе используем старый метод с накопленной #EXTINF.
                earliestProgramDateTime + extractedDuration
            }

            // Example: a start of 1_008_000 ms and a player time of 1_005_000 ms give 3_000 ms, so
            // the line goes on; a start of 1_004_000 ms gives -1_000 and the line is dropped.
            val actualCueDelay = absoluteAdStartTimeMs - playerCurrentAbsoluteTime
            if (actualCueDelay < 0) {
                SentryLogcatAdapter.w(TAG, "Negative actual cue delay for DATERANGE: $actualCueDelay ms. Skipping.")
                return null
            }

            processDateRangeTag(
                dateRangeTagLine = currentTimeBasedTagLine,
                earliestProgramDateTimeEpochMs = earliestProgramDateTime,
                cumulativeExtInfDurationMs = extractedDuration,
                playerCurrentAbsoluteTime = playerCurrentAbsoluteTime,
                cueParsingTimestamp = cueParsingTimestamp,
                listDuration = listDuration,
                kotlinCues = kotlinCues
            )
            return null
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to parse DATERANGE tag: $currentTimeBasedTagLine", e)
            return null
        }
    }

    /**
     * Picks the cue type from the SCTE-35 data, times the cue from START-DATE or END-DATE and
     * appends it to kotlinCues. A line yields at most one cue. It yields none when neither prefix
     * applies, the decoded data is missing or not allowed, or the network indicator does not fit
     * the prefix. It also yields none when START-DATE is missing, the chosen date fails to parse,
     * or the delay is negative.
     */
    private fun processDateRangeTag(
        dateRangeTagLine: String,
        earliestProgramDateTimeEpochMs: Long,
        cumulativeExtInfDurationMs: Long,
        playerCurrentAbsoluteTime: Long,
        cueParsingTimestamp: Long,
        listDuration: List<String>,
        kotlinCues: LinkedList<Cue>
    ) {
        var scteDataCurrent: SpliceInfoData? = null
        var currentScteType: ScteType? = null

        val hasScteOut = dateRangeTagLine.contains(SCTE35_OUT_PREFIX)
        val hasScteIn = dateRangeTagLine.contains(SCTE35_IN_PREFIX)
        val validTag = NskConfiguration.shouldUseCueIn()

        // The IN branch runs only when NskConfiguration.shouldUseCueIn() is true. Otherwise a line
        // with both prefixes is read as OUT, and one with only SCTE35-IN= is skipped.
        if (hasScteIn && validTag) {
            Log.d(TAG, "Processing #EXT-X-DATERANGE SCTE_IN tag: $dateRangeTagLine")
            scteDataCurrent = HlsParserUtils.processScte35Data(dateRangeTagLine, SCTE35_IN_PREFIX)

            // An IN cue needs an allowed UPID and the in-network value 0; the OUT branch below
            // needs the value 1.
            if (scteDataCurrent?.let { HlsParserUtils.upidAllowed(it.uniqueProgramId) } == true &&
                scteDataCurrent.outOfNetworkIndicator == IN_NETWORK) {
                currentScteType = ScteType.DATERANGE_CLOSURE
            } else {
                SentryLogcatAdapter.w(TAG, "SCTE_IN data invalid or not allowed for: $dateRangeTagLine. UPID: ${scteDataCurrent?.uniqueProgramId}, OON: ${scteDataCurrent?.outOfNetworkIndicator}")
                currentScteType = null
            }
        } else if (hasScteOut) {
            scteDataCurrent = HlsParserUtils.processScte35Data(dateRangeTagLine, SCTE35_OUT_PREFIX)

            if (scteDataCurrent?.let { HlsParserUtils.upidAllowed(it.uniqueProgramId) } == true &&
                scteDataCurrent.outOfNetworkIndicator == OUT_OF_NETWORK) {
                currentScteType = ScteType.DATERANGE
            } else {
                SentryLogcatAdapter.w(TAG, "SCTE_OUT data invalid or not allowed for: $dateRangeTagLine. UPID: ${scteDataCurrent?.uniqueProgramId}, OON: ${scteDataCurrent?.outOfNetworkIndicator}")
                currentScteType = null
            }
        } else {
            Log.d(TAG, "Skipping DATERANGE tag due to SCTE35 prefix conditions not met: $dateRangeTagLine")
        }


        // Final check block if no matching type was determined
        if (currentScteType == null) {
            Log.d(TAG, "Final skip of DATERANGE tag (currentScteType is null): $dateRangeTagLine")
            return
        }

        // This #EXTINF-based time goes only into the logs below, where it is compared with the
        // date attribute; the cue itself is timed from the date.
        val finalStartDateEpochMs = earliestProgramDateTimeEpochMs + cumulativeExtInfDurationMs
        Log.d(TAG, "Ad start time for '$currentScteType' DATERANGE (Method 1 - via #EXTINF): $finalStartDateEpochMs ms (Epoch)")

        val dateRangeContent = dateRangeTagLine.substringAfter(EXT_X_DATERANGE_PREFIX)
        val dateRangeAttributes = dateRangeContent.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*\$)".toRegex()).map { it.trim() }

        val startDateAttribute = dateRangeAttributes.find { it.startsWith(START_DATE_ATTR_PREFIX) }
        val startDateString = startDateAttribute?.substringAfter(START_DATE_ATTR_PREFIX)?.removeSurrounding("\"")

        // Extract END-DATE if present
        val endDateAttribute = dateRangeAttributes.find { it.startsWith(END_DATE_ATTR_PREFIX) }
        val endDateString = endDateAttribute?.substringAfter(END_DATE_ATTR_PREFIX)?.removeSurrounding("\"")

        val plannedDurationAttribute = dateRangeAttributes.find { it.startsWith(PLANNED_DURATION_ATTR_PREFIX) }
        val plannedDurationString = plannedDurationAttribute?.substringAfter(PLANNED_DURATION_ATTR_PREFIX)

        // START-DATE must be present even for a closing cue that is timed from END-DATE.
        if (startDateString != null) {
            // For SCTE35-IN, use END_DATE if available.
            // For other types (like SCTE35-OUT), or if END_DATE is missing for SCTE35-IN, use START_DATE.
            val dateStringForEpoch = if (currentScteType == ScteType.DATERANGE_CLOSURE && endDateString != null) {
                endDateString
            } else {
                startDateString // Default to START-DATE
            }

            // For a closing cue that has both dates, END-DATE is parsed here, so the cue is placed
            // at the end of the range.
            val startDateEpochMs = parseStartDateToEpochMs(dateStringForEpoch)

            if (startDateEpochMs != null) {
                Log.d(TAG, "Ad start time for DATERANGE ('$currentScteType') (Method 2 - START-DATE): $startDateEpochMs ms (Epoch)")

                val timeDiff = abs(finalStartDateEpochMs - startDateEpochMs)
                Log.d(TAG, "Time difference for DATERANGE ('$currentScteType'): $timeDiff ms")
                Log.d(TAG, "cumulativeExtInfDurationMs = $cumulativeExtInfDurationMs ms")


                // Example: a parsed date of 1_020_000 ms against a player time of 1_005_000 ms
                // gives a cue 15_000 ms ahead.
                val actualCueDelay = startDateEpochMs - playerCurrentAbsoluteTime
                if (actualCueDelay < 0) {
                    SentryLogcatAdapter.w(TAG, "Negative actual cue delay for ('$currentScteType'): $actualCueDelay ms. Skipping.")
                    return
                }

                // PLANNED-DURATION is read as seconds, so 30.5 becomes 30_500 ms, and it falls
                // back to 0. It only fills durationMillis when the decoded SCTE-35 duration is
                // null.
                val plannedDurationMs = plannedDurationString?.toDoubleOrNull()?.let { (it * 1000).toLong() } ?: run {
                    if (plannedDurationString != null) {
                        SentryLogcatAdapter.w(TAG, "Could not parse PLANNED-DURATION for '$plannedDurationString', using 0L")
                    } else {
                        Log.d(TAG, "PLANNED-DURATION not found, using 0L")
                    }
                    0L
                }

                // scteDataCurrent is non-null here, since a type is set only after decoding
                // succeeds, so the id, UPID and avail fallbacks matter only if those fields are
                // null. The cue keeps a copy of the whole tag list, not just this line.
                val cue = Cue(
                    id = scteDataCurrent?.eventId ?: "unknown-splice-id",
                    loadTime = cueParsingTimestamp,
                    timeFromStartMillis = actualCueDelay,
                    durationMillis = scteDataCurrent?.duration ?: plannedDurationMs,
                    upid = scteDataCurrent?.uniqueProgramId?.toString() ?: "",
                    availNumber = scteDataCurrent?.availNumber ?: -1,
                    scteType = currentScteType,
                    scteData = listDuration.toList()
                )
                kotlinCues.add(cue)
                Log.i(TAG, "Successfully created Cue for DATERANGE: $cue")

            } else {
                SentryLogcatAdapter.e(TAG, "Failed to parse START-DATE '$startDateString' for DATERANGE ('$currentScteType'). Skipping.")
            }
        } else {
            SentryLogcatAdapter.e(TAG, "No START-DATE in DATERANGE ('$currentScteType'): $dateRangeTagLine. Skipping.")
        }
    }

    /**
     * Parses the START-DATE attribute string into epoch milliseconds.
     */
    private fun parseStartDateToEpochMs(startDateString: String): Long? {
        return try {
            val instant = Instant.parse(startDateString)
            instant.toEpochMilli()
        } catch (e: DateTimeParseException) {
            SentryLogcatAdapter.e(TAG, "Failed to parse START-DATE string '$startDateString' with Instant.parse: ${e.message}")
            null
        }
    }

    /**
     * SINGLE_POINT holds DATERANGE lines until the next #EXTINF; SEGMENTED times each one as soon
     * as it is read.
     */
    private enum class ManifestType {
        SINGLE_POINT,
        SEGMENTED
    }
    companion object {
        private const val TAG = "HlsDateRange_nsk_"
        private const val EXT_X_DATERANGE_PREFIX = "#EXT-X-DATERANGE:"
        private const val EXT_X_PROGRAM_DATE_TIME_PREFIX = "#EXT-X-PROGRAM-DATE-TIME:"
        private const val EXTINF_PREFIX = "#EXTINF:"
        private const val START_DATE_ATTR_PREFIX = "START-DATE="
        private const val END_DATE_ATTR_PREFIX = "END-DATE="
        private const val PLANNED_DURATION_ATTR_PREFIX = "PLANNED-DURATION="
        private const val SCTE35_OUT_PREFIX = "SCTE35-OUT="
        private const val SCTE35_IN_PREFIX = "SCTE35-IN="
        private const val START_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        /**
         * Compared with the decoded outOfNetworkIndicator: SCTE35-OUT lines need 1 and SCTE35-IN
         * lines need 0.
         */
        private const val OUT_OF_NETWORK = 1
        private const val IN_NETWORK = 0
        private const val INCORRECT_VALUE = -1
    }
}
