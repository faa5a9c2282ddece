package ru.lorveren.riddler.domain.model

/**
 * Outcome of a riddler call. Success may hold null when the value does not convert to its type.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T?) : Result<T>()

    data class Failure(val exception: Exception) : Result<Nothing>()
}
