/*
 * Marks the first video as watched by forwarding one suspend call to AppReviewDataStorage.
 */
package com.eltedor.domashniy.appreview.usecases

import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage

class FirstViewWatchedUseCase(
    private val dataStorage: AppReviewDataStorage
) {

    suspend fun setFirstVideWatched() {
        dataStorage.setVideoWatched()
    }

}
