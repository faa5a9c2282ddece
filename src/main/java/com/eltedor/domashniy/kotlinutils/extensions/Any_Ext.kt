/*
 * Null-check shortcuts usable on any value, including nullable ones.
 */
package com.eltedor.domashniy.kotlinutils.extensions

val Any?.isNotNull: Boolean
    get() = this != null

val Any?.isNull: Boolean
    get() = this == null
