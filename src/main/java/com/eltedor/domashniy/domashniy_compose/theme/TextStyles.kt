/*
 * Lets callers that hold a weight as a value, like AppTheme.typography.medium, pass it as the
 * first argument instead of using it as a receiver. Each function returns a new TextStyle copy, so
 * the weight's own styles stay unchanged.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/*
 * The same styles as the TypographySize.sizeNN functions, with the weight passed first. 20
 * and 22 have no extension form; 40 takes size10's style like the other sizes between.
 */
fun size10(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size10(color)
/**
 * Resolves to the TypographySize.size12 extension, which copies the size12 style with the given
 * colour.
 */
fun size12(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size12(color)
fun size13(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size13(color)
fun size14(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size14(color)
fun size15(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size15(color)
fun size16(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size16(color)
fun size18(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size18(color)
fun size20(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size20.copy(color = color)
fun size22(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size22.copy(color = color)
fun size24(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size24(color)
fun size26(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size26(color)
/**
 * For example, size40(medium, white) is medium's size10 style with only fontSize set to 40.sp and
 * the colour set to white.
 */
fun size40(typography: TypographySize, color: Color = Color.Unspecified): TextStyle = typography.size10.copy(fontSize = 40.sp, color = color)
