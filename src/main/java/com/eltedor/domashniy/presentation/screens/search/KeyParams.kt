/*
 * Holds a params string, empty by default, with an index and scroll offset.
 */
package com.eltedor.domashniy.presentation.screens.search

internal data class KeyParams(
    val params: String = "",
    val index: Int,
    val scrollOffset: Int,
)
