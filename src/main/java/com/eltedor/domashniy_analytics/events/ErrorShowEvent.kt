/*
 * Records the automatic display of the general error block as a show event on a given screen.
 */
package com.eltedor.domashniy_analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ErrorShowEvent(
    override val screen: String
) : BaseAppMetricaEvent() {

    override val name: String = "show"

    override val eventType: String = "auto"

    override val block: String = "error"
}
