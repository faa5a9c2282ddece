/*
 * Holds a scrobbling config's send period, optional mandatory points and send settings.
 */
package ru.lorveren.beholder.domain.models

data class Data(
    val period: Int,
    val mandatoryPoints: List<Int>?,
    val send: Send
) {

    /**
     * Treats period as seconds, so a period of 30 gives 30000.
     */
    fun periodInMills(): Int {
        return period * MILLS
    }

    companion object {
        private const val MILLS = 1000
    }
}
