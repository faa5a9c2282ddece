// Stand-ins for the ad SDK's MRAID properties (the SDK is not served).
package ru.lorveren.ctc_android_adsdk.mraid.mraidProperties

enum class MraidState { loading, default, expanded, resized, hidden }

enum class PlacementType { inline, interstitial }

enum class SupportedNativeFeature { sms, tel, calendar, storePicture, inlineVideo }
