/*
 * Sealed set of player events: button presses arrive wrapped in UiPlayerAction, seekbar rewinds
 * split into Start and End, and only SeekbarIdle and UiPlayerAction carry data.
 */
package com.eltedor.domashniy.player.data.action

sealed class PlayerAction {
    object Finished : PlayerAction() //финиш

    object DecreaseVolume : PlayerAction() //понизить громкость
    object IncreaseVolume : PlayerAction() //повысить громкость

    object Pause : PlayerAction()
    object Resume : PlayerAction()

    /**
     * A data class, so two idle events with equal seconds compare equal.
     */
    data class SeekbarIdle(val progressInSeconds: Long) : PlayerAction()

    /**
     * Not a data class, so two wrappers compare by identity.
     */
    class UiPlayerAction(val buttonAction: ButtonPlayerAction) : PlayerAction()

    object SeekbarIdleLoaded : PlayerAction()

    /**
     * Open, so SeekbarRewind can also be extended outside this file.
     */
    open class SeekbarRewind : PlayerAction() {
        object Start : SeekbarRewind()
        object End : SeekbarRewind()
    }


}
