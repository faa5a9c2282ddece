/*
 * Records a try-again click in the general error block, reported with the screen it happened on.
 */
package com.eltedor.domashniy_analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ErrorTryAgainEvent(
    override val screen: String
) : BaseAppMetricaEvent() {

    override val name: String = "try_again"

    override val eventType: String = "click"

    override val block: String = "error"
}
