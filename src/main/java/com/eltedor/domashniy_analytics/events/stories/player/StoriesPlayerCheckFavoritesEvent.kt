/*
 * Favourites click from the player carrying project id, track id, value and screen from the
 * caller; name, block and type stay constant.
 */
package com.eltedor.domashniy_analytics.events.stories.player

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesPlayerCheckFavoritesEvent(
    override val projectId: String,
    override val trackId: String,
    override val eventValue: String,
    override val screen: String
) : StoriesBaseAppMetricaEvent() {
    override val name: String = "check_favorites"
    override val block: String = "default"
    override val eventType: String = "click"

}
