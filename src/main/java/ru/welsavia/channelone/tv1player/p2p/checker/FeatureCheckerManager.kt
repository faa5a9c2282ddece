/*
 * Contract for polling allowed features from a URL, exposing the latest set as a state flow that
 * start resets and stop leaves as is.
 */
package ru.welsavia.channelone.tv1player.p2p.checker

import kotlinx.coroutines.flow.StateFlow

import ru.welsavia.channelone.tv1player.p2p.checker.model.AllowedFeatures
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager

interface FeatureCheckerManager {
    val featuresFlow: StateFlow<AllowedFeatures>

    fun start(url: String?, period: Int)

    fun stop()

    fun setTrackerManager(tracker: StatisticTrackerManager)
}
