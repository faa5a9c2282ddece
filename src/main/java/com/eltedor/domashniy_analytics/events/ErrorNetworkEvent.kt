/*
 * Records the automatic display of the network-error block as a show event on the given screen.
 */
package com.eltedor.domashniy_analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ErrorNetworkEvent(
    override val screen: String
) : BaseAppMetricaEvent() {

    override val name: String = "show"

    override val eventType: String = "auto"

    override val block: String = "network_error"
}
