/*
 * Builds watchpoint analytics events during playback. checkSendEvent turns the current position
 * and duration into either a percent mark (25, 50, 75, 90) or, failing that, a one- or
 * three-minute mark. It then hands a new WatchPointEvent to the caller's onSendEvent callback.
 * Percent marks are filtered through companion state that every call shares; minute marks are not
 * filtered. Each event carries its mark as eventValue and adds the subscription, session and hub
 * ids to the base params.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy.data.dto.profile.UserSubscription
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class WatchPointEvent(
    private val videoSessionId: String,
    private val userSubscription: UserSubscription,
    private val hubProjectId: Long?,
    private val hubTrackId: Long?,
    override val eventValue: String
) : BaseAppMetricaEvent() {

    companion object {
        private const val ONE_MINUTES_EVENT: String = "1min"
        private const val THREE_MINUTES_EVENT: String = "3min"
        private const val FIRST_PERCENT_EVENT: Int = 25
        private const val SECOND_PERCENT_EVENT: Int = 50
        private const val THIRD_PERCENT_EVENT: Int = 75
        private const val FOURTH_PERCENT_EVENT: Int = 90

        // Last percentage mark sent, so the same mark is not sent twice in a row
        private var lastEventValue: Int = 0

        // Video session of the last percentage mark sent
        private var lastEventSessionId: String? = null

        /**
         * position is in milliseconds, as the division by 1 000 below shows, and duration is used
         * only for the percentage. Nothing is returned: any event leaves through onSendEvent,
         * which is called directly on the calling thread.
         */
        fun checkSendEvent(
            position: Int,
            duration: Int,
            videoSessionId: String,
            userSubscription: UserSubscription?,
            hubTrackId: Long?,
            hubProjectId: Long?,
            onSendEvent: (WatchPointEvent) -> Unit,
        ) {
            val percent = ContinueWatchingUtils.progressPercentage(position, duration)
            when (percent) {
                // Example in session "a": calls at 25, 25 and 50 send 25 and then 50. A later call
                // at 50 in session "b" sends again because the session differs. Only the last mark
                // is remembered, so returning to 25 after 50 in the same session also sends. The
                // first mark always sends, because the state starts at 0 and null.
                FIRST_PERCENT_EVENT,
                SECOND_PERCENT_EVENT,
                THIRD_PERCENT_EVENT,
                FOURTH_PERCENT_EVENT -> {
                    // A mark equal to the last one sent in the same video session is dropped, so
                    // repeated calls at the same percent send once. The value lives in the
                    // companion and is shared by every call.
                    if (lastEventValue != percent || lastEventSessionId != videoSessionId) {
                        lastEventValue = percent
                        lastEventSessionId = videoSessionId
                        onSendEvent(
                            createInstance(
                                value = percent.toString(),
                                videoSessionId = videoSessionId,
                                userSubscription = userSubscription,
                                hubTrackId = hubTrackId,
                                hubProjectId = hubProjectId
                            )
                        )
                    }
                }

                else -> {
                    // This branch is reached only when the percent is not one of the four marks.
                    // Integer division maps every position from 60 000 to 60 999 ms to 60, and no
                    // companion state is checked here, so each such call sends a 1min event. The
                    // 180 case works the same way for 3min.
                    val timeSeconds = position / 1_000
                    when (timeSeconds) {
                        60 -> {
                            onSendEvent(
                                createInstance(
                                    value = ONE_MINUTES_EVENT,
                                    videoSessionId = videoSessionId,
                                    userSubscription = userSubscription,
                                    hubTrackId = hubTrackId,
                                    hubProjectId = hubProjectId
                                )
                            )
                        }

                        180 -> {
                            onSendEvent(
                                createInstance(
                                    value = THREE_MINUTES_EVENT,
                                    videoSessionId = videoSessionId,
                                    userSubscription = userSubscription,
                                    hubTrackId = hubTrackId,
                                    hubProjectId = hubProjectId
                                )
                            )
                        }
                    }
                }
            }
        }

        private fun createInstance(
            value: String,
            videoSessionId: String,
            userSubscription: UserSubscription?,
            hubTrackId: Long?,
            hubProjectId: Long?
        ): WatchPointEvent {
            // A null subscription is stored as NONE, so params always has a value to send.
            return WatchPointEvent(
                videoSessionId = videoSessionId,
                userSubscription = userSubscription ?: UserSubscription.NONE,
                hubProjectId = hubProjectId,
                hubTrackId = hubTrackId,
                eventValue = value
            )
        }
    }

    override val screen: String = "player"
    override val name: String = "watchpoint"
    override val block: String = "default"
    override val eventType: String = "auto"

    /**
     * Starts from the base params. In Map plus the right-hand map wins, so these keys replace any
     * base keys with the same name. Hub ids are added only when they are not null and stay Long
     * values, so a missing id leaves its key out instead of sending text.
     */
    override val params: Map<String, Any> get() {
        val params = super.params
        val list: MutableMap<String, Any> = mutableMapOf()
        list["user_subscription"] = userSubscription.value
        list["videosession_id"] = videoSessionId
        if (hubTrackId != null) {
            list["hub_track_id"] = hubTrackId
        }
        if (hubProjectId != null) {
            list["hub_project_id"] = hubProjectId
        }
        return params + list
    }
}
