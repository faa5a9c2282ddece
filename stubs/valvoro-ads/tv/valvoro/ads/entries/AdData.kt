// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

/** What the SDK tells about a requested or played creative. */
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
)
