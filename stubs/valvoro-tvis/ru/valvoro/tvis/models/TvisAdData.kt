// Stand-in for the interactive-overlay SDK ru.valvoro.tvis (absent from the tree): it shows no
// overlay; only the members the player calls.
package ru.valvoro.tvis.models

/** The interactive advert an event is about. */
data class TvisAdData(val vastUrl: String?, val creativeUrl: String?)
