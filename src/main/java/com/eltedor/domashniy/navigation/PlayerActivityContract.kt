/*
 * Extra keys under which NavigationState.openPlayer stores the reset flag and track id.
 */
package com.eltedor.domashniy.navigation

object PlayerActivityContract {
    const val RESET_PROGRESS = "PLAYER_IS_RESET_PROGRESS"
    const val TRACK_ID = "TRACK_ID_KEY"
}
