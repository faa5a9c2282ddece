/*
 * Wraps one setting; SettingsDataResponse.toModel keeps only its DataItem.
 */
package ru.lorveren.riddler.domain.model

data class SettingData(
    val data: DataItem
)
