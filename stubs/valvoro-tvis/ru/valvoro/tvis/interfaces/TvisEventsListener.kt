// Stand-in for the interactive-overlay SDK ru.valvoro.tvis (absent from the tree): it shows no
// overlay; only the members the player calls.
package ru.valvoro.tvis.interfaces

import ru.valvoro.tvis.models.TvisAdData

interface TvisEventsListener {
    fun interactiveRequest(adData: TvisAdData)
    fun interactiveStart(adData: TvisAdData)
    fun interactiveEnd(adData: TvisAdData)
    fun interactiveExpanded(adData: TvisAdData)
    fun interactiveError(error: Throwable, adData: TvisAdData?)
}
