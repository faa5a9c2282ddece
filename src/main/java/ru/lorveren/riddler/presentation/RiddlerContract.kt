package ru.lorveren.riddler.presentation

import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.domain.model.SettingsData

/**
 * Remote settings of one platform: all of them at once, or one by key converted by its valueType.
 */
interface RiddlerContract {

    suspend fun getSettings(): Result<SettingsData>

    suspend fun <T> getSettingByKey(key: String, classOfT: Class<T>): Result<T>
}
