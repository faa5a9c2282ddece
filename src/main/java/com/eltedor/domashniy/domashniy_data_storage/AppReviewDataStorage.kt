/*
 * Stores the state of the in-app review prompt in DataStorage. It keeps four values: whether a
 * video was watched, the first session time, the next planned review time and the last review
 * time. Each method is a suspend call that reads or writes one fixed key.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class AppReviewDataStorage(private val dataStorage: DataStorage) {
	private val isVideoWatchedPrefKey = booleanPreferencesKey("isVideoWatched")
	private val firstSessionTimeStampPrefKey = longPreferencesKey("firstSessionTimeStamp")
	/**
	 * The stored name "nextReviewTimeStamp" is the real key on disk, so renaming it would lose
	 * saved values.
	 */
	private val nextPreviewTimeStampPrefKey = longPreferencesKey("nextReviewTimeStamp")
	/**
	 * The stored name includes the "PrefKey" suffix, and changing it would lose saved values.
	 */
	private val lastAppReviewTimeStampPrefKey = longPreferencesKey("lastAppReviewTimeStampPrefKey")

	/**
	 * Returns null until a first session has been saved.
	 */
	suspend fun getFirstSessionTimeStamp(): Long? = dataStorage.getLong(firstSessionTimeStampPrefKey)

	suspend fun setFirstSessionTimeStamp(timeStamp: Long) = dataStorage.putLong(timeStamp, firstSessionTimeStampPrefKey)

	/**
	 * An unset flag reads as false.
	 */
	suspend fun hasVideoWasWatched(): Boolean = dataStorage.getBoolean(isVideoWatchedPrefKey) ?: false

	/**
	 * Only ever writes true, and no method here clears the flag.
	 */
	suspend fun setVideoWatched() = dataStorage.putBoolean(true, isVideoWatchedPrefKey)

	/**
	 * An unset value reads as -1, not null as in the other Long getters, so callers must check for
	 * -1.
	 */
	suspend fun getNextReviewTimeStamp(): Long = dataStorage.getLong(nextPreviewTimeStampPrefKey) ?: -1

	suspend fun setNextReviewTimeStamp(ts: Long) = dataStorage.putLong(ts, nextPreviewTimeStampPrefKey)

	suspend fun setLastAppReviewTs(ts: Long) = dataStorage.putLong(ts, lastAppReviewTimeStampPrefKey)

	suspend fun getLastAppReviewTs(): Long? = dataStorage.getLong(lastAppReviewTimeStampPrefKey)
}
