/*
 * Has the same shape as the vod_play event under the name vod_played_30, with the hub ids and
 * subscription merged into the base params.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy.data.dto.profile.UserSubscription
import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class VodPlayed30Event(
    private val hubProjectId: Long?,
    private val hubTrackId: Long?,
    private val userSubscription: UserSubscription?
) : BaseAppMetricaEvent() {
    override val name: String = "vod_played_30"
    override val screen: String = "player"
    override val block: String = "default"
    override val eventType: String = "auto"

    override val params: Map<String, Any> get() {
        // Null ids become the text "null" and a null subscription is sent as NONE's value. These
        // keys replace any base keys with the same name.
        return super.params + mapOf(
            "hub_project_id" to hubProjectId.toString(),
            "hub_track_id" to hubTrackId.toString(),
            "user_subscription" to (userSubscription ?: UserSubscription.NONE).value
        )
    }
}
