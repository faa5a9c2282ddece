package nsk.ads.sdk.library.sctedecoder

/**
 * The fields of an SCTE-35 splice_info_section that the SDK reads. [spliceInsert] is set only
 * when the section carries a splice_insert command.
 */
data class SpliceInfoSection(
    val tableId: Int,
    val ptsAdjustment: Long,
    val spliceCommandType: Int,
    val spliceInsert: SpliceInsert?
)

/**
 * An SCTE-35 splice_insert command. [breakDuration] is in 90 kHz ticks and is null when the
 * command carries no break_duration.
 */
data class SpliceInsert(
    val spliceEventId: Long,
    val spliceEventCancelIndicator: Boolean,
    val outOfNetworkIndicator: Boolean,
    val spliceImmediateFlag: Boolean,
    val ptsTime: Long?,
    val breakDuration: Long?,
    val autoReturn: Boolean,
    val uniqueProgramId: Int,
    val availNum: Int,
    val availsExpected: Int
)
