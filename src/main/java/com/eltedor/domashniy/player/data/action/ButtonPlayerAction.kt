/*
 * Closed set of singleton player button actions; because the class is sealed, a when over it can
 * be exhaustive without an else branch.
 */
package com.eltedor.domashniy.player.data.action

sealed class ButtonPlayerAction {
    object Quality : ButtonPlayerAction()
    object SwitchToNext : ButtonPlayerAction()
    object SwitchToPrevious : ButtonPlayerAction()
    object RetryPlayer : ButtonPlayerAction()
    object AcceptAgeRating : ButtonPlayerAction()
    object DeclineAgeRating : ButtonPlayerAction()
    object CloseAutoSwitch : ButtonPlayerAction()
}
