package ru.valvoro.ctc_android_adsdk.adSettings

/**
 * A view the host lays over a playing VAST creative (its own controls for the advert).
 */
interface VastViewOverlay
