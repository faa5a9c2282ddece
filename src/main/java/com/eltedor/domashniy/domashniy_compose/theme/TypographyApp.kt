/*
 * Holds one shared instance of each of four TypographySize variants, created when the object is
 * first used.
 */
package com.eltedor.domashniy.domashniy_compose.theme

object TypographyApp {
    val bold = TypographySize.Bold()
    val semiBold = TypographySize.SemiBold()
    val medium = TypographySize.Medium()
    val light = TypographySize.Light()
}
