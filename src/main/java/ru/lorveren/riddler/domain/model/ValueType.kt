package ru.lorveren.riddler.domain.model

/**
 * Type of a setting's value as the server names it; any other name is UNKNOWN.
 */
enum class ValueType {
    STRING, NUMBER, BOOL, JSON, UNKNOWN;

    companion object {
        fun byValue(value: String): ValueType = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
