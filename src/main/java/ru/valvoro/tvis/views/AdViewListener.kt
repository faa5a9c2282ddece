package ru.valvoro.tvis.views

import ru.valvoro.tvis.interfaces.AdView

/** What a playing interactive advert tells; a listener takes the events it needs. */
interface AdViewListener {
    fun onTvisStart(view: AdView) = Unit
    fun onAdStart(view: AdView) = Unit
    fun onAdFirstQuartile(view: AdView) = Unit
    fun onAdMidpoint(view: AdView) = Unit
    fun onAdThirdQuartile(view: AdView) = Unit
    fun onAdFinished(view: AdView) = Unit
    fun onTvisFinished(view: AdView) = Unit
    fun onAdError(view: AdView) = Unit
}
