/*
 * All settings of one platform, in the order the response listed them.
 */
package ru.lorveren.riddler.domain.model

data class SettingsData(
    val data: List<DataItem>
)
