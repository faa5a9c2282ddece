package com.eltedor.domashniy.kotlinutils

import java.util.concurrent.CancellationException

/**
 * Failures pass through unchanged; an exception thrown by map propagates to the caller instead of
 * becoming a Failure.
 */
fun <T, R> CoroutineResult<T>.map(
    map: T.() -> R
): CoroutineResult<R> = when(this) {
    is CoroutineResult.Success -> CoroutineResult.Success(value = map(value))
    is CoroutineResult.Failure -> CoroutineResult.Failure(value = value)
}

/**
 * Always returns Success: a Failure is turned into a value by mapFailureToSuccess, so no error
 * survives.
 */
fun <T : Any, R> CoroutineResult<T>.map(
    mapSuccess: T.() -> R,
    mapFailureToSuccess: Throwable.() -> R
): CoroutineResult<R> = when(this) {
    is CoroutineResult.Success -> CoroutineResult.Success(value = mapSuccess(value))
    is CoroutineResult.Failure -> CoroutineResult.Success(value = mapFailureToSuccess(value))
}

/**
 * Exceptions thrown by map become a Failure, except CancellationException, which
 * runSuspendCatching rethrows.
 */
inline fun <T : Any, R: Any> CoroutineResult<T>.mapCatching(
    map: T.() -> R
): CoroutineResult<R> = when(this) {
    is CoroutineResult.Failure ->
        CoroutineResult.Failure(value = this.value)
    is CoroutineResult.Success ->
        runSuspendCatching { value.map() }.let { res ->
            when(res) {
                is CoroutineResult.Failure -> CoroutineResult.Failure(value = res.value)
                is CoroutineResult.Success -> CoroutineResult.Success(value = res.value)
            }
        }
}

/**
 * Replaces only the Throwable of a Failure; a Success value passes through untouched.
 */
inline fun <T: Any, R: Throwable> CoroutineResult<T>.mapFailure(
    map: Throwable.() -> R
): CoroutineResult<T> = when(this) {
    is CoroutineResult.Failure -> CoroutineResult.Failure(value = map(value))
    is CoroutineResult.Success -> CoroutineResult.Success(value = value)
}

/**
 * Returns the encapsulated value if this instance represents [success][CoroutineResult.Success] or throws
 * the encapsulated exception if it is [failure][CoroutineResult.Failure].
 */
inline fun <T : Any> CoroutineResult<T>.getOrThrow(): T {
    // Rethrows the stored Throwable itself, so its original stack trace is kept.
    return when(this) {
        is CoroutineResult.Success -> value
        is CoroutineResult.Failure -> throw value
    }
}

/**
 * Folds this [CoroutineResult] into a single value of type [R] by the provided [onSuccess] for
 * the success value and [onFailure] for the error case.
 *
 * @param onSuccess a function that returns a value of type [R] given the success value.
 * @param onFailure a function that returns a value of type [R] given the error case.
 *
 * @return a value of type [R] given the success value or the error case.
 */
inline fun <R : Any, T : Any> CoroutineResult<T>.fold(
    onSuccess: T.() -> R,
    onFailure: Throwable.() -> R
): R = when(this) {
    is CoroutineResult.Failure -> onFailure(value)
    is CoroutineResult.Success -> onSuccess(value)
}

/**
 * Returns the encapsulated value if this instance represents [success][CoroutineResult.Success] or `null`
 * if it is [failure][CoroutineResult.Failure].
 */
inline fun <R : Any, T : R> CoroutineResult<T>.getOrNull(): R? {
    // T is non-null here, so a null result always means Failure.
    return when(this) {
        is CoroutineResult.Failure -> null
        is CoroutineResult.Success -> value
    }
}

/**
 * Returns the encapsulated value if this instance represents [success][CoroutineResult.Success] or the
 * result of [onFailure] function for the encapsulated [Throwable] exception if it is
 * [failure][CoroutineResult.Failure].
 */
inline fun <R : Any, T : R> CoroutineResult<T>.getOrElse(onFailure: (Throwable) -> R): R {
    return when(this) {
        is CoroutineResult.Failure -> onFailure(this.value)
        is CoroutineResult.Success -> this.value
    }
}

/**
 * Returns the encapsulated value if this instance represents [success][CoroutineResult.Success] or the
 * [defaultValue] if it is [failure][CoroutineResult.Failure].
 *
 * @param defaultValue the value returned on failure.
 */
inline fun <R : Any, T : R> CoroutineResult<T>.getOrDefault(defaultValue: R): R {
    // defaultValue is evaluated by the caller even for a Success; use getOrElse when the default
    // is costly.
    return when(this) {
        is CoroutineResult.Failure -> defaultValue
        is CoroutineResult.Success -> this.value
    }
}

/**
 * Performs the given [action] on the encapsulated [Throwable] exception if this instance
 * represents [failure][CoroutineResult.Failure] and then returns itself unchanged.
 */
inline fun <T : Any> CoroutineResult<T>.onFailure(action: (Throwable) -> Unit): CoroutineResult<T> {
    exceptionOrNull()?.let { action(it) }
    return this
}

/**
 * Performs the given [action] on the encapsulated value if this instance represents
 * [success][CoroutineResult.Success], then returns itself unchanged.
 *
 * - [action]: a function to be executed when [CoroutineResult] is successful.
 */
inline fun <T : Any> CoroutineResult<T>.onSuccess(action: (T) -> Unit): CoroutineResult<T> {
    if (this is CoroutineResult.Success) {
        action(value)
    }
    return this
}    

/**
 * Like runCatching, but rethrows [CancellationException] so that coroutine cancellation is not swallowed.
 */
inline fun <T, R> T.runSuspendCatching(block: T.() -> R): CoroutineResult<R> {
    return try {
        CoroutineResult.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        CoroutineResult.Failure(e)
    }
}

/**
 * [runSuspendCatching] without a receiver. Inline, so the block may return from the enclosing
 * function.
 */
inline fun <R> coroutineResult(block: () -> R): CoroutineResult<R> = Unit.runSuspendCatching { block() }
