package ru.lorveren.riddler.data.models

import ru.lorveren.riddler.domain.model.SettingsData

/**
 * Answer of GET {url}/{platform}/settings: {"data":[{platform, name, value, valueType, description}]}.
 */
data class SettingsDataResponse(
    val data: List<SettingItemResponse?>?
)

/**
 * Maps each item as [SettingDataResponse.toModel] does; a missing list gives no settings.
 */
internal fun SettingsDataResponse?.toModel(): SettingsData =
    SettingsData(this?.data.orEmpty().map { SettingDataResponse(it).toModel().data })
