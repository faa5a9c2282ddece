/*
 * Six-step scale of Compose shapes, from extraSmall to extraLarge, all required at construction.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.graphics.Shape

class AppShape (
    val extraSmall: Shape,
    val small: Shape,
    val medium: Shape,
    val extraMedium: Shape,
    val large: Shape,
    val extraLarge: Shape
)
