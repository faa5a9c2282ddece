package nsk.ads.sdk.library.adsmanagment.data.cue

import nsk.ads.sdk.library.sctedecoder.SpliceInfoSection

/**
 * The splice values a cue is built from, taken from a decoded splice_insert. [duration] is in
 * milliseconds (0 when the command has no break duration); [outOfNetworkIndicator] is
 * [HlsParserUtils.OUT_OF_NETWORK] for a break start, [HlsParserUtils.IN_NETWORK] for its end, and
 * [HlsParserUtils.INCORRECT_VALUE] when the section has no splice_insert or cancels one.
 */
class SpliceInfoData {
    var eventId: String = ""
    var duration: Long = 0L
    var uniqueProgramId: Int = HlsParserUtils.INCORRECT_VALUE
    var availNumber: Int = HlsParserUtils.INCORRECT_VALUE
    var outOfNetworkIndicator: Int = HlsParserUtils.INCORRECT_VALUE

    fun populateFromSpliceInfoSection(section: SpliceInfoSection) {
        val insert = section.spliceInsert?.takeUnless { it.spliceEventCancelIndicator } ?: return
        eventId = insert.spliceEventId.toString()
        duration = (insert.breakDuration ?: 0L) / 90
        uniqueProgramId = insert.uniqueProgramId
        availNumber = insert.availNum
        outOfNetworkIndicator = if (insert.outOfNetworkIndicator) HlsParserUtils.OUT_OF_NETWORK else HlsParserUtils.IN_NETWORK
    }

    override fun toString(): String =
        "SpliceInfoData(eventId=$eventId, duration=$duration, uniqueProgramId=$uniqueProgramId, " +
            "availNumber=$availNumber, outOfNetworkIndicator=$outOfNetworkIndicator)"
}
