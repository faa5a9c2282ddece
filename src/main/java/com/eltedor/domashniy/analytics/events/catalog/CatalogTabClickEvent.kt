/*
 * A button click event on the catalog screen's projects block; the string passed to the
 * constructor is sent as eventValue as it is.
 */
package com.eltedor.domashniy.analytics.events.catalog

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class CatalogTabClickEvent(override val eventValue: String) : BaseAppMetricaEvent() {
    override val name: String
        get() = "button"
    override val eventType: String
        get() = "click"
    override val screen: String
        get() = "catalog"
    override val block: String
        get() = "projects"
}
