/*
 * Onboarding close click: only the value varies per call, while name "close", screen "onboard" and
 * block "default" stay fixed.
 */
package com.eltedor.domashniy_analytics.events.stories.onboard

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesOnboardCloseEvent(override val eventValue: String) : StoriesBaseAppMetricaEvent() {

    override val name: String = "close"
    override val screen: String = "onboard"
    override val block: String = "default"
    override val eventType: String = "click"
}
