// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

/**
 * What the SDK tells about a requested or played creative, and about a failed request or tracking
 * call. Every field is optional: each event fills the ones it knows.
 */
data class AdData(
    val vastUrl: String? = null,
    val contentUrl: String? = null,
    val contentType: String? = null,
    val bannerId: String? = null,
    val bitrate: Int? = null,
    val erid: String? = null,
    val isAdPod: Boolean? = null,
    val playAdCount: Int? = null,
    val requestAdCount: Int? = null,
    val adTrackingUrl: String? = null,
    val adTrackingFailedHttpStatus: Int? = null,
    val requestUrl: String? = null,
    val noBanner: Boolean? = null,
    val slotNumber: Int? = null,
    val slotPosition: Int? = null,
    val sessionId: String? = null,
    val creativeUrl: String? = null,
    val mimetype: String? = null,
    val requestNum: Int? = null,
    val adNum: Int? = null,
    val errorUrl: String? = null,
    val errorCode: Int? = null,
    val requestId: Int? = null,
    val sentCnt: Int? = null,
    val adsUrl: String? = null,
    val formatAdType: String? = null,
    val isNoAds: Boolean? = null,
    val adId: String? = null,
    val streamSessionId: String? = null,
    val mediaFileId: String? = null,
    val adMediaFileFormat: String? = null,
    val uid: String? = null,
    val adCallNumber: Int? = null,
    val vastRequestNumber: Int? = null,
    val videoBitrate: Int? = null,
    val adTune: String? = null,
)
