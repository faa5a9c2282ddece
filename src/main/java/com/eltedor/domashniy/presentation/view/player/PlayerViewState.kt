/*
 * Defines the closed set of states a player screen can be told to show, grouped into auto-switch,
 * controls, paid-content and error families; because every level is sealed, a `when` over them can
 * be checked for exhaustiveness.
 */
package com.eltedor.domashniy.presentation.view.player

sealed class PlayerViewState {
    sealed class AutoSwitch : PlayerViewState() {
        data class ChangeAutoSwitch(
            val time: Int,
        ) : AutoSwitch()

        /**
         * Title and image are nullable, so whoever shows this state must handle their absence;
         * startTime is an Int, unlike the Long values in ChangeSeekBar.
         */
        data class ShowAutoSwitch(
            val title: String?,
            val imageUrl: String?,
            val startTime: Int,
        ) : AutoSwitch()

        data object HideAutoSwitch : AutoSwitch()
    }

    sealed class Controls : PlayerViewState() {
        data object ShowControls : Controls()

        data object HideControls : Controls()

        data class ChangeSeekBar(
            val maxDuration: Long,
            val position: Long,
        ) : Controls()

        /**
         * Each of the four titles is nullable, so any label may be missing.
         */
        data class ChangeControls(
            val titlePrevious: String?,
            val titleNext: String?,
            val projectTitle: String?,
            val projectSubtitle: String?,
        ) : Controls()
    }

    sealed class Paid : PlayerViewState() {
        data object ShowPaid : Paid()

        data object ShowPaywall : Paid()
    }

    sealed class ViewException : PlayerViewState() {
        data object ShowNetworkException : ViewException()

        data object ShowCommonException : ViewException()
    }
}
