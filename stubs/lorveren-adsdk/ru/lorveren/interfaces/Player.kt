// Stand-in for the ad SDK's ru.lorveren.interfaces.Player (the SDK is not served): the content
// player as the ad controller drives it.
package ru.lorveren.interfaces

import ru.lorveren.core.MulticastDelegate
import ru.lorveren.ctc_android_adsdk.AdController

interface Player {
    var listeners: MulticastDelegate<PlayerListener?>

    /** The controller lets the content play (true) or holds it while an ad runs (false). */
    fun setCanPlay(canPlay: Boolean)

    /** The controller has read its ad data; [adMidPoints] are the midroll points in seconds. */
    fun onAdControllerReady(controller: AdController, adMidPoints: List<Double>)

    /** One ad has ended; [adWasShown] is false when it could not be shown. */
    fun adFinished(adWasShown: Boolean) {}

    /** An ad block has ended after [count] ads. */
    fun adBlockFinished(count: Int) {}

    /** Asked before an ad block starts: false skips it. */
    fun shouldStartAd(): Boolean = true
}
