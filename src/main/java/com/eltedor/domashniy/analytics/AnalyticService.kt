package com.eltedor.domashniy.analytics

interface AnalyticService {

    /**
     * Reports one event; AnalyticServiceImpl logs it and forwards it to YandexMetrica.
     */
    fun post(event: AnalyticEvent)
}
