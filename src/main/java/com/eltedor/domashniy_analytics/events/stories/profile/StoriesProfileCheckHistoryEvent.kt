/*
 * Profile history click that takes no arguments; every field is fixed, with block "account" on
 * screen "profile".
 */
package com.eltedor.domashniy_analytics.events.stories.profile

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesProfileCheckHistoryEvent() : StoriesBaseAppMetricaEvent() {
    override val name: String = "check_history"
    override val screen: String = "profile"
    override val block: String = "account"
    override val eventType: String = "click"
}
