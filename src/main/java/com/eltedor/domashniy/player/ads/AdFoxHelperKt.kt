/*
 * Helpers for the key:value pairs; removeSpecSymbols drops every ':' and '-', so "AA:BB-CC"
 * becomes "AABBCC".
 */
@file:JvmName("AdFoxHelperKt")

package com.eltedor.domashniy.player.ads

internal fun String?.appendToKey(key: String) = "$key:$this"

internal fun String.removeSpecSymbols() =
    this.toCharArray().filterNot { char ->
        char == ':' || char == '-'
    }.joinToString("")
