package ru.valvoro.tvis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Runs [transform] on the items in order and gives the first result that is not null. */
fun <T, R : Any> CoroutineScope.pipeAsync(items: List<T>, transform: suspend (T) -> R?): Deferred<R?> = async {
    for (item in items) {
        transform(item)?.let { return@async it }
    }
    null
}
