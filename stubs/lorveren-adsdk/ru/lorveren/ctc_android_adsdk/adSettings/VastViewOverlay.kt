// Stand-in for the ad SDK's VastViewOverlay (the SDK is not served): a view the host lays over a
// playing VAST creative.
package ru.lorveren.ctc_android_adsdk.adSettings

interface VastViewOverlay
