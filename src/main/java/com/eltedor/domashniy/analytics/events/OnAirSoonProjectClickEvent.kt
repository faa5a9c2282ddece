/*
 * A tile click event on the main screen in the block whose label is given below; the constructor's
 * date becomes eventValue unchanged.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class OnAirSoonProjectClickEvent(date: String) : BaseAppMetricaEvent() {
    override val name: String
        get() = "tile"
    override val screen: String
        get() = "main"
    override val block: String
        get() = "Скоро в эфире"
    override val eventValue: String = date
}
