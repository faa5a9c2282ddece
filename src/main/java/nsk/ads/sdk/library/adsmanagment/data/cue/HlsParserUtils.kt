package nsk.ads.sdk.library.adsmanagment.data.cue

import io.sentry.android.core.SentryLogcatAdapter
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.regex.Pattern
import nsk.ads.sdk.library.configurator.NskConfiguration
import nsk.ads.sdk.library.sctedecoder.Scte35DecoderSimplified

internal object HlsParserUtils {

    private const val TAG = "HlsParserUtils_nsk_"
    const val IN_NETWORK = 0
    const val OUT_OF_NETWORK = 1
    const val INCORRECT_VALUE = -1

    // A trailing offset without a colon: sign, hours, minutes ("+0300").
    private val OFFSET_WITHOUT_COLON_PATTERN = Pattern.compile("([+-])(\\d{2})(\\d{2})$")

    /**
     * Internal function to parse a PDT (Program Date Time) string into milliseconds since epoch.
     *
     * This function handles manifest-specific formats like "+0300" by normalizing them to "+03:00"
     * before passing to OffsetDateTime.parse().
     *
     * @param pdtString The PDT string from the manifest.
     * @param logTag Custom log tag to identify the source of the log
     * @return Milliseconds since epoch, or null if parsing fails.
     */
    fun parsePdtToEpochMsInternal(pdtString: String, logTag: String = TAG): Long? {
        val normalizedPdtString: String
        val matcher = OFFSET_WITHOUT_COLON_PATTERN.matcher(pdtString)
        // Strings ending in Z already parse as ISO offsets, so only a trailing colon-less offset
        // such as "+0300" is rewritten.
        if (!pdtString.endsWith("Z", ignoreCase = true) && matcher.find() && matcher.end() == pdtString.length) {
            // Drops the last five characters, assuming the match is a sign plus four digits:
            // "T10:00:00+0300" becomes "T10:00:00+03:00".
            val basePdtWithoutOffset = pdtString.substring(0, pdtString.length - 5)
            val sign = matcher.group(1)
            val hours = matcher.group(2)
            val minutes = matcher.group(3)
            normalizedPdtString = "$basePdtWithoutOffset$sign$hours:$minutes"
        } else {
            normalizedPdtString = pdtString
        }

        // OffsetDateTime.parse requires an offset, so a string without one fails here and yields
        // null rather than throwing.
        return try {
            val instant = OffsetDateTime.parse(normalizedPdtString).toInstant()
            instant.toEpochMilli()
        } catch (e: DateTimeParseException) {
            SentryLogcatAdapter.e(logTag, "Failed to parse PDT string '$normalizedPdtString' (original: '$pdtString') with OffsetDateTime.parse: ${e.message}")
            null
        }
    }

    /**
     * Checks if the given UPID (Unique Program Identifier) is allowed for mid-roll ad insertion
     * based on the current global SDK configuration from `NskConfiguration`.
     *
     * @param upid The UPID to check.
     * @return True if the UPID is allowed for mid-roll, false otherwise.
     */
    fun upidAllowed(upid: Int): Boolean {
        // A UPID passes if it matches either the federal or the regional id and that kind of
        // mid-roll is enabled.
        val isUpidFedAllowed = upid == NskConfiguration.upidFed && NskConfiguration.isMidrollFed
        val isUpidRegAllowed = upid == NskConfiguration.upidReg && NskConfiguration.isMidrollReg
        val allowed = isUpidFedAllowed || isUpidRegAllowed
        if (!allowed) {
            SentryLogcatAdapter.e(TAG, ">>> upid NOT Allowed !!!")
        }
        return allowed
    }

    /**
     * Processes SCTE35 data string.
     * @param tagLine The original line from the manifest containing the SCTE35 attribute.
     * @param sctePrefix The prefix of the SCTE35 attribute (e.g., "CUE=").
     * @return [SpliceInfoData] if parsing is successful, null otherwise.
     */
    fun processScte35Data(tagLine: String, sctePrefix: String): SpliceInfoData? {
        // The empty default makes a missing prefix and an empty value take the same path.
        val afterPrefix = tagLine.substringAfter(sctePrefix, "")
        if (afterPrefix.isEmpty()) {
            SentryLogcatAdapter.w(TAG, "SCTE prefix '$sctePrefix' not found or no data after it in tag: $tagLine")
            return null
        }
        // Only text up to the first comma is decoded; any later attributes on the line are
        // ignored.
        val sctePayload = afterPrefix.substringBefore(",")

        if (sctePayload.isBlank()) {
            SentryLogcatAdapter.w(TAG, "Extracted SCTE35 string is blank for prefix '$sctePrefix': $tagLine")
            return null
        }
        // Any decode or populate exception becomes null, so one malformed tag never aborts
        // manifest parsing.
        return try {
            val spliceInfoSection = Scte35DecoderSimplified.base64Decode(sctePayload)
            // Use SpliceInfoData() constructor and populateFromSpliceInfoSection
            SpliceInfoData().apply { populateFromSpliceInfoSection(spliceInfoSection) }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error decoding or populating SCTE35 data: $sctePayload from line: $tagLine", e)
            null
        }
    }
}
