/*
 * Lets callers write delegate += listener and delegate -= listener instead of calling the add and
 * remove methods.
 */
@file:JvmName("MulticastDelegateKt")

package com.eltedor.domashniy.kotlinutils.delegates

operator fun <T> MulticastDelegate<T>.plusAssign(delegate: T) = addDelegate(delegate)
operator fun <T> MulticastDelegate<T>.minusAssign(delegate: T) = removeDelegate(delegate)
