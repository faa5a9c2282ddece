/*
 * Wraps either a Success value or a Failure `Throwable`; `out T` lets a `CoroutineResult<Nothing>`
 * stand for any `CoroutineResult<T>`.
 */
package com.eltedor.domashniy.kotlinutils

sealed class CoroutineResult<out T> {
    data class Success<T>(val value: T) : CoroutineResult<T>()
    data class Failure<T>(val value: Throwable) : CoroutineResult<T>()

    fun isSuccessful() = this is Success<*>

    fun exceptionOrNull() = (this as? Failure<*>)?.value
}
