/*
 * Domain contract for blocking fetches of all settings or of one setting by key, with failures
 * surfacing as IOException.
 */
package ru.lorveren.riddler.domain

import ru.lorveren.riddler.domain.model.SettingData
import ru.lorveren.riddler.domain.model.SettingsData
import java.io.IOException

internal interface NetworkRepository {
    @Throws(IOException::class)
    fun fetchData(url: String, platform: String): SettingsData

    @Throws(IOException::class)
    fun fetchDataByKey(url: String, key: String, platform: String): SettingData
}
