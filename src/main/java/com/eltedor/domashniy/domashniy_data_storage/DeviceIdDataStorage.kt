/*
 * Returns a device identifier that stays the same across calls by caching it in DataStorage. The
 * first call uses ANDROID_ID, or a random UUID when that is unusable, and stores the result. Later
 * calls return the stored value until clear removes it.
 */
package com.eltedor.domashniy.domashniy_data_storage

import android.content.Context
import android.provider.Settings
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import java.util.UUID

class DeviceIdDataStorage(
    private val context: Context,
    private val dataStorage: DataStorage,
) {
    companion object {
        private val PREF_NAME = stringKey("domashniy_device_id")
    }

    suspend fun clear() {
        dataStorage.removeKey(PREF_NAME)
    }

    suspend fun getDeviceId(): String {
        var deviceId = dataStorage.getString(PREF_NAME)
        // An empty stored string counts as missing, so it is replaced rather than returned.
        if (deviceId.isNullOrEmpty()) {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            // Fall back to a random id when ANDROID_ID is empty or the excluded value
            deviceId = if (androidId.isNotEmpty() && androidId != "9774d56d682e549c") {
                androidId
            } else {
                UUID.randomUUID().toString()
            }
            // Storing the id means later calls skip the lookup and a UUID fallback is not
            // regenerated.
            dataStorage.putString(deviceId, PREF_NAME)
        }
        return deviceId
    }
}
