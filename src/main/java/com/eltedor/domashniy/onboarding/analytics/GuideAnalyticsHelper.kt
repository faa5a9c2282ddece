/*
 * Turns onboarding tooltip trigger names into a pair of event fields and posts show, close and
 * complete analytics events through the injected service. Completion is posted at most once per
 * trigger for each helper instance. An extension also checks whether the given flags are all
 * active in an overlay observer's flag store.
 */
package com.eltedor.domashniy.onboarding.analytics

import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.advice.StoriesAdviceCloseEvent
import com.eltedor.domashniy_analytics.events.stories.advice.StoriesAdviceCompleteEvent
import com.eltedor.domashniy_analytics.events.stories.advice.StoriesAdviceShowEvent
import ru.lorveren.onboarding.GuideOverlayObserver

class GuideAnalyticsHelper(
    private val analyticService: AnalyticService
) {
    // Triggers whose completion has already been reported
    private val savedTriggers = mutableSetOf<String>()

    fun onShownTooltip(triggerName: String) {
        val data = getEventData(triggerName)
        analyticService.post(StoriesAdviceShowEvent(data.first, data.second))
    }

    fun onCloseTooltip(triggerName: String) {
        val data = getEventData(triggerName)
        analyticService.post(StoriesAdviceCloseEvent(data.first, data.second))
    }

    fun onCompleteTooltip(triggerName: String) {
        // The set of reported triggers lives only in this instance, so a new helper reports
        // completion again.
        if (triggerName in savedTriggers) return
        val data = getEventData(triggerName)
        savedTriggers.add(triggerName)
        analyticService.post(StoriesAdviceCompleteEvent(data.first, data.second))
    }
}


/**
 * Unknown triggers map to two empty strings, and callers still post the event with them.
 */
private fun getEventData(triggerName: String): Pair<String, String> = when (triggerName) {
    "feed_trigger" -> "main" to "for_u"
    "fees_full_view_trigger" -> "for_u" to "full"
    "feed_collection_button_view_trigger" -> "for_u" to "collection"
    "feed_swipe_trigger" -> "for_u" to "swipe"
    "project_likes_trigger" -> "stories_player" to "like"
    "project_favorites_trigger" -> "stories_player" to "favorites"
    "project_all_episodes_trigger" -> "stories_player" to "all_vid"
    else -> "" to ""
}

/**
 * True only if every passed flag is active; with no arguments it returns true.
 */
fun GuideOverlayObserver.checkFlags(vararg flag: String): Boolean {
    return ruleFlowController.flagStore.getActiveFlags().containsAll(flag.toList())
}
