/*
 * Bundles a width with a column count as one immutable value.
 */
package com.eltedor.domashniy.presentation.screens.catalog.independent

internal data class SizeKeyParams(
    val width: Int,
    val columnCount:Int,
)
