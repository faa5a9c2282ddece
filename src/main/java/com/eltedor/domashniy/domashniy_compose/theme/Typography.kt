package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.domashniy_compose.R

val baseFont = FontFamily(Font(R.font.raleway_medium))

/*
 * The style of this weight at the given size, in the given colour. Color.Unspecified leaves the
 * colour to the Text that uses the style. Sizes without their own style take size10's and change
 * only the font size.
 */
fun TypographySize.size10(color: Color = Color.Unspecified): TextStyle = size10.copy(color = color)
fun TypographySize.size11(color: Color = Color.Unspecified): TextStyle = size10.copy(fontSize = 11.sp, color = color)
fun TypographySize.size12(color: Color = Color.Unspecified): TextStyle = size12.copy(color = color)
fun TypographySize.size13(color: Color = Color.Unspecified): TextStyle = size13.copy(color = color)
fun TypographySize.size14(color: Color = Color.Unspecified): TextStyle = size14.copy(color = color)
fun TypographySize.size15(color: Color = Color.Unspecified): TextStyle = size10.copy(fontSize = 15.sp, color = color)
fun TypographySize.size16(color: Color = Color.Unspecified): TextStyle = size16.copy(color = color)
fun TypographySize.size18(color: Color = Color.Unspecified): TextStyle = size18.copy(color = color)
fun TypographySize.size24(color: Color = Color.Unspecified): TextStyle = size24.copy(color = color)
fun TypographySize.size26(color: Color = Color.Unspecified): TextStyle = size26.copy(color = color)
fun TypographySize.size50(color: Color = Color.Unspecified): TextStyle = size10.copy(fontSize = 50.sp, color = color)
