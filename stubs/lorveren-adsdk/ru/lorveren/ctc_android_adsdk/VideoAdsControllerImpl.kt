// Stand-in for the ad SDK's default controller (the SDK is not served): no ads, so the content
// player is never held.
package ru.lorveren.ctc_android_adsdk

import ru.lorveren.ctc_android_adsdk.adSettings.ComplexSettings
import ru.lorveren.interfaces.Player
import ru.lorveren.telemetry.TelemetryHub

fun AdController.Companion.defaultAdController(player: Player, settings: ComplexSettings): AdController =
    NoAdController(player)

/** The form the VOD player's AdWrapper calls, with the telemetry hub its events would go to. */
fun AdController.Companion.defaultAdController(
    player: Player,
    settings: ComplexSettings,
    telemetry: TelemetryHub
): AdController = NoAdController(player)

private class NoAdController(private val player: Player) : AdController {
    override fun initialize(initData: Any, jsonPath: String?) {
        player.onAdControllerReady(this, emptyList())
    }

    override fun playerWillStartPlaying() {
        player.setCanPlay(true)
        // No ad block was played.
        player.adBlockFinished(0)
    }

    override fun playerPlayed(timeFromStart: Double) {}
    override fun playerWillContinue() {}
    override fun playerWillPause() {}
    override fun playerDidEndPlaying() {}
    override fun refresh() {}
    override fun cancel() {}
}
