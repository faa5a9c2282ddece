/*
 * Converts pixels to a dp Float using the current density, e.g. 30 px at density 3 gives 10.
 */
package com.eltedor.domashniy.presentation.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity

@Composable
fun pxToDp(valueInPx: Int): Float {
    val density = LocalDensity.current
    return with(density) {
        valueInPx.toDp().value
    }
}
