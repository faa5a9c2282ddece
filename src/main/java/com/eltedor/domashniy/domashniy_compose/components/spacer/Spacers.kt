/*
 * Spacer helpers that insert fixed gaps sized in Int or Dp units, or weighted gaps that share
 * leftover room in a Column or Row.
 */
package com.eltedor.domashniy.domashniy_compose.components.spacer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun VSpacer(height: Int) {
    // The Int counts as dp, so VSpacer(8) gives an 8.dp-tall gap.
    Spacer(Modifier.height(height.dp))
}

@Composable
fun HSpacer(width: Int) {
    Spacer(Modifier.width(width.dp))
}

/**
 * The receiver form its callers also use: 8.VSpacer() equals VSpacer(8).
 */
@JvmName("intVSpacer")
@Composable
fun Int.VSpacer() = VSpacer(this)

/**
 * On the JVM the receiver becomes the first parameter, so without this name it would clash with
 * HSpacer(Int).
 */
@JvmName("intHSpacer")
@Composable
fun Int.HSpacer() = HSpacer(this)

@Composable
fun VSpacer(height: Dp) {
    Spacer(Modifier.height(height))
}

@Composable
fun HSpacer(width: Dp) {
    Spacer(Modifier.width(width))
}

@Composable
fun ColumnScope.FillSpacer(
    weight: Float = 1f
) {
    // Weights split leftover height proportionally: weights 1 and 2 take one third and two thirds.
    Spacer(Modifier.weight(weight))
}

@Composable
fun RowScope.FillSpacer(
    weight: Float = 1f
) {
    Spacer(Modifier.weight(weight))
}
