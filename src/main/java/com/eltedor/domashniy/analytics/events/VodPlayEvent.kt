/*
 * A VOD play event on the player screen that adds the hub project id, the hub track id and the
 * subscription value to the base params.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy.data.dto.profile.UserSubscription
import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class VodPlayEvent(
    private val hubProjectId: Long?,
    private val hubTrackId: Long?,
    private val userSubscription: UserSubscription?
) : BaseAppMetricaEvent() {
    override val screen: String = "player"
    override val name: String = "vod_play"
    override val block: String = "default"
    override val eventType: String = "auto"

    override val params: Map<String, Any> get() {
        // Null ids pass through Kotlin's nullable toString and are sent as the text "null". A null
        // subscription falls back to NONE's value.
        return super.params + mapOf(
            "hub_project_id" to hubProjectId.toString(),
            "hub_track_id" to hubTrackId.toString(),
            "user_subscription" to (userSubscription ?: UserSubscription.NONE).value
        )
    }
}
