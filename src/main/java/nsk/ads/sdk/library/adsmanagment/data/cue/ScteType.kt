package nsk.ads.sdk.library.adsmanagment.data.cue

/**
 * The kind of manifest tag a cue came from. [DATERANGE_CLOSURE] is the SCTE35-IN end of a break;
 * [UNKNOWN] marks cues that came from no HLS tag (DASH events, forced midrolls).
 */
enum class ScteType {
    UNKNOWN,
    EXT_X_CUE_OUT,
    EXT_X_SCTE35,
    OATCLS,
    DATERANGE,
    DATERANGE_CLOSURE
}
