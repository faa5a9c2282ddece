package com.eltedor.domashniy.kotlinutils

import kotlin.coroutines.cancellation.CancellationException

/**
 * Like runCatching, but a coroutine's cancellation is rethrown instead of becoming a failure.
 */
inline fun <T> runCatchingCancellable(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    Result.failure(e)
}
