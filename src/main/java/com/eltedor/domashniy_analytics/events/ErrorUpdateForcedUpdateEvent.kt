package com.eltedor.domashniy_analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

/**
 * The update tap on the forced-update screen; ErrorShowForcedUpdateEvent is its show.
 */
class ErrorUpdateForcedUpdateEvent(
    override val screen: String
) : BaseAppMetricaEvent() {

    override val name: String = "update"

    override val eventType: String = "click"

    override val block: String = "forced_update"
}
