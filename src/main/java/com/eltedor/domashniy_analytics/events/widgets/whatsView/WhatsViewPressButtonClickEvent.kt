/*
 * Analytics click event for a button press inside a whats_view story on the main screen. It
 * records the button name, story and slide positions and ids, and an optional news id.
 */
package com.eltedor.domashniy_analytics.events.widgets.whatsView

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class WhatsViewPressButtonClickEvent(
    private val buttonName: String,
    private val positionStory: Int,
    private val position: Int,
    private val storyId: String,
    private val slideId: String,
    override val projectId: String?,
    private val newsId: String?,

    ) : BaseAppMetricaEvent() {
    override val screen: String = "main"
    override val eventType: String = "click"
    override val block: String = "whats_view"
    override val name: String = "press_button"

    /**
     * listOfNotNull drops news_id when newsId is null. The project id is not added here; it goes
     * through the overridden base property.
     */
    override val params: Map<String, Any> get() {
        return super.params + listOfNotNull(
            "name" to buttonName,
            "position_story" to positionStory,
            "position" to position,
            "storyId" to storyId,
            "slideId" to slideId,
            newsId?.let { "news_id" to it },
        )
    }
}
