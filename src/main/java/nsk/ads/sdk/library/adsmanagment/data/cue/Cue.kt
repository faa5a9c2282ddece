package nsk.ads.sdk.library.adsmanagment.data.cue

/**
 * One ad break found in a manifest. [loadTime] is the wall-clock time (ms) the manifest was
 * parsed, [timeFromStartMillis] the delay from that moment to the break, [durationMillis] the
 * break's length (0 when the tag gave none), [upid] the SCTE-35 unique program id and [scteData]
 * the tag lines it came from.
 */
data class Cue(
    val id: String,
    val loadTime: Long,
    val timeFromStartMillis: Long,
    val durationMillis: Long,
    val upid: String,
    val availNumber: Int,
    val scteType: ScteType,
    val scteData: List<String>,
    val isSelfContained: Boolean = false
) {
    fun getCueDateRangeId(): String = id

    fun getCueParsingTime(): Long = loadTime

    fun getStartDelay(): Long = timeFromStartMillis

    fun getCueDuration(): Long = durationMillis

    fun getScteUpid(): Int = upid.toIntOrNull() ?: HlsParserUtils.INCORRECT_VALUE

    /** Every cue opens a break except the SCTE35-IN one that closes it. */
    fun isOpening(): Boolean = scteType != ScteType.DATERANGE_CLOSURE

    fun copyWithNewDuration(newDuration: Long): Cue = copy(durationMillis = newDuration)
}
