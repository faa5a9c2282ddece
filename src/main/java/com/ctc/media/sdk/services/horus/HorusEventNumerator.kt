package com.ctc.media.sdk.services.horus

import com.ctc.media.sdk.utils.preferences.DataStorePreference

/**
 * Numbers telemetry events 1, 2, 3... across app starts, so the server can see lost events.
 */
class HorusEventNumerator(
    private val preference: DataStorePreference,
) {
    suspend fun next(): Long = preference.increment(KEY)

    private companion object {
        const val KEY = "horus_event_number"
    }
}
