/*
 * Does the same as the next-track loader for the previous track: a zero id skips the fetch.
 */
package com.eltedor.domashniy.presentation.view.player

import com.eltedor.domashniy.domain.interactors.player.PlayerConfigData
import com.eltedor.domashniy.kotlinutils.CoroutineResult

suspend fun loadPreviousTrack(viewModel: PlayerViewModel, itId: Int, data: PlayerConfigData){
    if(itId != 0) {
        val id = itId.toString()
        val previousTrack = viewModel.loadTrack(id)
        if (previousTrack is CoroutineResult.Success) {
            // Failures are not logged, and a null track type returns before assignment.
            viewModel.previousTrack = data.previousTrack?.copy(
                duration = previousTrack.value?.duration?.toLong() ?: 0,
                trackType = previousTrack.value?.trackType ?: return
            )
        }
    }
}
