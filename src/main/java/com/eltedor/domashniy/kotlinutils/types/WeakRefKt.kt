/*
 * Shortcuts for creating a weak property delegate or wrapping any value in a weak reference.
 */
@file:JvmName("WeakRefKt")

package com.eltedor.domashniy.kotlinutils.types

import java.lang.ref.WeakReference

fun <T> weak(obj: T? = null): WeakRef<T> = WeakRef(obj)

fun <T> T.weak() = WeakReference(this)
