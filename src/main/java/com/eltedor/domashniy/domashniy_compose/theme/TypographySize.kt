/*
 * Builds four fixed-weight sets of Compose text styles, each holding eleven TextStyle values that
 * share the font baseFont and differ only in size. A caller picks a weight by constructing Bold,
 * Medium, SemiBold or Light, then reads a size property such as size14 to style text. Every style
 * is a constructor default, so a plain Bold() gives the stock set, while a named argument replaces
 * one size and keeps the rest. The subclasses only hold data: no logic runs between construction
 * and reads, and the four share no mutable state.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each subclass fixes one font weight over the same eleven sizes, 10 to 28 sp with gaps (no 11,
 * 15, 17, 19, 21, 23, 25 or 27). The set is sealed, so a `when` over Bold, Medium, SemiBold and
 * Light needs no else branch. Adding a size means adding it here and in all four subclasses, in the
 * same constructor order. The sizes between (11, 15, 40, 50) come from the sizeNN functions.
 */
sealed class TypographySize(
    open val size10: TextStyle,
    open val size12: TextStyle,
    open val size13: TextStyle,
    open val size14: TextStyle,
    open val size16: TextStyle,
    open val size18: TextStyle,
    open val size20: TextStyle,
    open val size22: TextStyle,
    open val size24: TextStyle,
    open val size26: TextStyle,
    open val size28: TextStyle
) {
    /**
     * Each parameter is both the subclass override and the value handed to the base constructor,
     * so reading size14 through a TypographySize reference or a Bold reference returns the same
     * object. The super call passes arguments by position, so swapping two names in it would
     * silently put, for example, the 12 sp style under size13. As a data class it gets equals,
     * hashCode and copy over all eleven styles, so Bold().copy(size16 = s) yields a set in which
     * only size16 is s and the other ten keep their defaults.
     */
    data class Bold (
        override val size10: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 10.sp),
        override val size12: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 12.sp),
        override val size13: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 13.sp),
        override val size14: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 14.sp),
        override val size16: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 16.sp),
        override val size18: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 18.sp),
        override val size20: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 20.sp),
        override val size22: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 22.sp),
        override val size24: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 24.sp),
        override val size26: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 26.sp),
        override val size28: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Bold, fontSize = 28.sp)
    ) : TypographySize(size10, size12, size13, size14, size16, size18, size20, size22, size24, size26, size28)

    /**
     * Defaults match the Bold ones except for FontWeight.Medium. The weight is not enforced:
     * Medium(size20 = someBoldStyle) is accepted, and that one property then renders bold, so the
     * class name describes only the defaults. Every call to Medium() builds eleven new TextStyle
     * objects, yet two such instances still compare equal, because TextStyle compares by value and
     * the data class equals compares each property in turn.
     */
    data class Medium (
        override val size10: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 10.sp),
        override val size12: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 12.sp),
        override val size13: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 13.sp),
        override val size14: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 14.sp),
        override val size16: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 16.sp),
        override val size18: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 18.sp),
        override val size20: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 20.sp),
        override val size22: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 22.sp),
        override val size24: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 24.sp),
        override val size26: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 26.sp),
        override val size28: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Medium, fontSize = 28.sp)
    ) : TypographySize(size10, size12, size13, size14, size16, size18, size20, size22, size24, size26, size28)

    /**
     * Defaults use FontWeight.SemiBold, which is 600 on Compose's weight scale and so sits between
     * Medium at 500 and Bold at 700. A when over a TypographySize value can branch on this type to
     * learn the default weight, but as with the other subclasses, a style passed in through the
     * constructor may carry any weight, font or size, and the property name then no longer matches
     * its content.
     */
    data class SemiBold(
        override val size10: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 10.sp),
        override val size12: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 12.sp),
        override val size13: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 13.sp),
        override val size14: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
        override val size16: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
        override val size18: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 18.sp),
        override val size20: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 20.sp),
        override val size22: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 22.sp),
        override val size24: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 24.sp),
        override val size26: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 26.sp),
        override val size28: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.SemiBold, fontSize = 28.sp)
    ) : TypographySize(size10, size12, size13, size14, size16, size18, size20, size22, size24, size26, size28)

    /**
     * Same layout as Bold with Light weight.
     */
    data class Light(
        override val size10: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 10.sp),
        override val size12: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 12.sp),
        override val size13: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 13.sp),
        override val size14: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 14.sp),
        override val size16: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 16.sp),
        override val size18: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 18.sp),
        override val size20: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 20.sp),
        override val size22: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 22.sp),
        override val size24: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 24.sp),
        override val size26: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 26.sp),
        override val size28: TextStyle = TextStyle(fontFamily = baseFont, fontWeight = FontWeight.Light, fontSize = 28.sp)
    ) : TypographySize(size10, size12, size13, size14, size16, size18, size20, size22, size24, size26, size28)
}
