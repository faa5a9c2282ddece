package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

/**
 * Хранит момент, до которого объявление скрыто.
 * Объявление скрыто, пока сохранённый момент позже текущего времени.
 * После скрытия объявление будет снова показано через [DISMISS_DURATION_MILLIS] миллисекунд.
 */
class BannerAnnounceDataStorage(private val dataStorage: DataStorage) {

	/**
	 * Возвращает `true`, если объявление для [pageKey] сейчас скрыто.
	 *
	 * [nowMillis] — снимок текущего времени.
	 */
	suspend fun isDismissed(pageKey: String, nowMillis: Long = System.currentTimeMillis()): Boolean {
		val key = preferencesKey(pageKey)
		// No stored moment means the announcement was never dismissed.
		val hideUntilMillis = dataStorage.getLong(key) ?: return false

		// Strictly later: when the moment equals nowMillis, the announcement is shown again.
		if (hideUntilMillis > nowMillis) {
			return true
		}

		// An expired moment is removed, so the next check hits the no-value path.
		dataStorage.removeKey(key)
		return false
	}

	/**
	 * Скрывает объявление для [pageKey] и устанавливает момент, после которого оно будет показано снова.
	 *
	 * [nowMillis] — снимок текущего времени.
	 */
	suspend fun dismiss(pageKey: String, nowMillis: Long = System.currentTimeMillis()) {
		// For example, nowMillis 1,000 hides until 604,801,000.
		dataStorage.putLong(nowMillis + DISMISS_DURATION_MILLIS, preferencesKey(pageKey))
	}

	private fun preferencesKey(pageKey: String): Preferences.Key<Long> =
		longPreferencesKey(DataStorageConstants.BannerAnnounce.DismissUntilPrefix + pageKey.asPreferenceSuffix())

	/**
	 * Any other character becomes '_', so "a/b" and "a b" share one key and one dismissal.
	 */
	private fun String.asPreferenceSuffix(): String = map { character ->
		when {
			character.isLetterOrDigit() -> character
			character == '_' || character == '-' || character == '.' -> character
			else -> '_'
		}
	}.joinToString("")

	private companion object {
		// Seven days: 604,800,000 ms.
		const val DISMISS_DURATION_MILLIS: Long = 7 * 24 * 60 * 60 * 1_000L
	}
}
