package ru.welsavia.channelone.tv1player.tracker

import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils

/**
 * Identity the tracker reports: the user id is the one in the {{UID}} mustache.
 */
object TrackerSettings {
    val userId: String
        get() = MustacheUtils.userId
}
