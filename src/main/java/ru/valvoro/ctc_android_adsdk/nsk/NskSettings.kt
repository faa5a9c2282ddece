package ru.valvoro.ctc_android_adsdk.nsk

/**
 * What an NSK ad request names: the app, the stream, the position, the device and the user.
 * Fields are vars: the player fills their mustaches and brackets in place.
 */
data class NskSettings(
    var bundleId: String,
    var streamId: String,
    val adType: AdType,
    val deviceType: NskDeviceType,
    var userId: String,
    var lmt: String? = null,
    val upid: Int? = null,
    val everestSettings: EverestSettings? = null,
)

enum class AdType { PREROLL, MIDROLL, PAUSEROLL }

enum class NskDeviceType { Tv, Mobile }

/** The Everest targeting of an NSK request. */
data class EverestSettings(
    var channelSlug: String,
    var userId: String,
    var sdkVersion: String,
    var valvoroSlug: String,
    var programIdContractor: String?,
    var seasonIdContractor: String?,
    var categories: String?,
    var everestId: String,
)
