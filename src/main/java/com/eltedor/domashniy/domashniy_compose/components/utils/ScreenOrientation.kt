/*
 * Two orientation values; the Compose helpers report anything non-landscape as PORTRAIT.
 */
package com.eltedor.domashniy.domashniy_compose.components.utils

enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
