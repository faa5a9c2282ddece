// Stand-in for the ad SDK's VAST models (the SDK is not served): an in-line creative or a wrapper
// pointing at another document; the stand-in never builds one.
package ru.lorveren.models

sealed class Ad {
    class InLine : Ad()
    class Wrapper : Ad()
}

/** The advertiser marking of a creative: whether its menu shows, and its erid token. */
class AdTuneModel(val show: Boolean, val token: String?)
