/*
 * Nullable Long extension: true for null or zero, false otherwise.
 */
package com.eltedor.domashniy.utils

fun Long?.stopTimeIsEmpty(): Boolean {
    return this == null || this == 0L
}
