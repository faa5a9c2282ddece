/*
 * Fetches a track by id and, on success, stores on the view model a copy of the config's next
 * track carrying the fetched duration and type.
 */
package com.eltedor.domashniy.presentation.view.player

import com.eltedor.domashniy.domain.interactors.player.PlayerConfigData
import com.eltedor.domashniy.kotlinutils.CoroutineResult

suspend fun loadNextTrack(viewModel: PlayerViewModel, itId: Int?, data: PlayerConfigData){
    if(itId != null && itId != 0) {
        val id = itId.toString()
        val nextTrack = viewModel.loadTrack(id)
        if (nextTrack is CoroutineResult.Success) {
            // A null track type returns at once, leaving nextTrack unchanged and skipping the
            // stack trace; a null duration becomes 0.
            viewModel.nextTrack = data.nextTrack?.copy(
                duration = nextTrack.value?.duration?.toLong() ?: 0,
                trackType = nextTrack.value?.trackType ?: return
            )
        }
        nextTrack.exceptionOrNull()?.printStackTrace()
    }
}
