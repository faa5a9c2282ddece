/*
 * Records the first-session timestamp only once, using the current time from DateTimeUtils.
 */
package com.eltedor.domashniy.appreview.usecases

import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.utils.DateTimeUtils

class MarkFirstSessionUseCase(
    private val dataStorage: AppReviewDataStorage
) {

    suspend fun markFirstSessionTimeStamp() {
        val firstSession = dataStorage.getFirstSessionTimeStamp()
        // A stored non-null value is kept, so repeat calls never overwrite it.
        if (firstSession != null) return

        val timeStamp = DateTimeUtils.getCurrentTimeLong()
        dataStorage.setFirstSessionTimeStamp(timeStamp)
    }

}
