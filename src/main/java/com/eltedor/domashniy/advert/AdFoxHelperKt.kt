/*
 * Helpers to prefix a value with "key:" and to strip ':' and '-'.
 */
@file:JvmName("AdFoxHelperKt")

package com.eltedor.domashniy.advert

internal fun String.appendToKey(key: String) = "$key:$this"

internal fun String.removeSpecSymbols(): String = toCharArray()
    .filterNot { it in listOf(':', '-') }
    .joinToString("")
