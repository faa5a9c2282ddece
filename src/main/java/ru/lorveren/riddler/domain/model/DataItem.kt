/*
 * One remote setting, with its value kept as text next to its declared type.
 */
package ru.lorveren.riddler.domain.model

data class DataItem(
    val platform: String,
    val key: String,
    val value: String,
    val valueType: ValueType,
    val description: String,
)
