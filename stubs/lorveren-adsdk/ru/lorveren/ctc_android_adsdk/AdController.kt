// Stand-in for the ad SDK's AdController (the SDK is not served). It plays no ad: once
// initialised it reports no ad points, and whenever the content is about to start it lets the
// content play.
package ru.lorveren.ctc_android_adsdk

interface AdController {
    fun initialize(initData: Any, jsonPath: String?)
    fun playerWillStartPlaying()
    fun playerPlayed(timeFromStart: Double)
    fun playerWillContinue()
    fun playerWillPause()
    fun playerDidEndPlaying()
    fun refresh()
    fun cancel()

    companion object
}
