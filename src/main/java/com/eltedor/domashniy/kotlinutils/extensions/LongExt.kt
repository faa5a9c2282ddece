/*
 * Null or zero progress counts as empty; millisecond conversion truncates, so 1999 gives 1.
 */
package com.eltedor.domashniy.kotlinutils.extensions

fun Long?.hasEmptyProgress(): Boolean {
    return this == null || this == 0L
}

fun Long.timeMillisToSeconds(): Long = this / 1000
