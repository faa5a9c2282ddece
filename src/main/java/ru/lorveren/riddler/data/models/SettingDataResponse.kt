/*
 * Turns the JSON answer for one setting into the domain SettingData: name becomes key, every
 * missing text field becomes an empty string, and a missing valueType becomes ValueType.UNKNOWN.
 */
package ru.lorveren.riddler.data.models

import ru.lorveren.riddler.domain.model.DataItem
import ru.lorveren.riddler.domain.model.SettingData
import ru.lorveren.riddler.domain.model.ValueType

/**
 * Answer of GET {url}/{platform}/setting/{key}: {"data":{platform, name, value, valueType, description}}.
 */
data class SettingDataResponse(
    val data: SettingItemResponse?
)

data class SettingItemResponse(
    val platform: String?,
    val name: String?,
    val value: String?,
    val valueType: String?,
    val description: String?,
)

/**
 * The receiver may be null, since Gson returns null for an empty body, which yields an item of
 * empty strings.
 */
internal fun SettingDataResponse?.toModel(): SettingData {
    val item = DataItem(
        platform = this?.data?.platform.orEmpty(),
        key = this?.data?.name.orEmpty(),
        value = this?.data?.value.orEmpty(),
        valueType = this?.data?.valueType?.let {
            ValueType.byValue(it)
        } ?: ValueType.UNKNOWN,
        description = this?.data?.description.orEmpty(),
    )
    return SettingData(item)
}
