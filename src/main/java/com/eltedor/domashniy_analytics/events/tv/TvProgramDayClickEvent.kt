/*
 * Reports a day click in the tv screen's programm block, with the given time formatted into the
 * event value.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvProgramDayClickEvent(time: Long) : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "day"
    override val eventType = "click"
    override val block = "programm"
    /**
     * Evaluated once, when the event is built, so later reads return the same formatted text.
     */
    override val eventValue = DateTimeUtils.timeToDayNameMonth(time)
}
