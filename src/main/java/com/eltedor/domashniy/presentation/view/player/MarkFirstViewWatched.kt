/*
 * Records through the view model's use case that the first video was watched.
 */
package com.eltedor.domashniy.presentation.view.player

suspend fun markFirstViewWatched(viewModel: PlayerViewModel) {
    viewModel.firstViewWatchedUseCase.setFirstVideWatched()
}
