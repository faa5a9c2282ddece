/*
 * Records a click on try again in the network-error block, with block and type fixed and screen
 * supplied.
 */
package com.eltedor.domashniy_analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ErrorNetworkTryAgainEvent(
    override val screen: String
) : BaseAppMetricaEvent() {

    override val name: String = "try_again"

    override val eventType: String = "click"

    override val block: String = "network_error"
}
