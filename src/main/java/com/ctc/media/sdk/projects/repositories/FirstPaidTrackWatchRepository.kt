package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.utils.preferences.DataStorePreference

/**
 * Projects in which the user already reached a paid track, kept on the device; the first time,
 * the project screen explains the sequential blocking before the purchase.
 */
interface FirstPaidTrackWatchRepository {
    suspend fun isFirstPaidTrackWatched(projectId: Int): Boolean

    suspend fun markFirstPaidTrackWatched(projectId: Int)
}

class FirstPaidTrackWatchRepositoryImpl(
    private val preference: DataStorePreference,
) : FirstPaidTrackWatchRepository {
    override suspend fun isFirstPaidTrackWatched(projectId: Int): Boolean =
        projectId.toString() in preference.getStringSet(KEY)

    override suspend fun markFirstPaidTrackWatched(projectId: Int) {
        preference.putStringSet(KEY, preference.getStringSet(KEY) + projectId.toString())
    }

    private companion object {
        const val KEY = "first_paid_track_watched"
    }
}
