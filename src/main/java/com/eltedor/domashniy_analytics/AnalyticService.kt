package com.eltedor.domashniy_analytics

interface AnalyticService {

    /**
     * Reports one event; AnalyticServiceImpl logs it and forwards it to AppMetrica.
     */
    fun post(event: AnalyticEvent)
}
