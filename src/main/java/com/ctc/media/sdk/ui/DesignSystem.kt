package com.ctc.media.sdk.ui

import android.content.res.Configuration

/**
 * Screen facts the SDK's layouts are sized by. Widths are in dp.
 */
interface DesignSystem {
    fun isTablet(): Boolean

    fun isLandscape(): Boolean

    /**
     * The width of one cell when the screen is split into the given number of columns.
     */
    fun widthFromColumnCount(columnsCount: Int): Int
}

/**
 * Splits the screen width into columns with 16dp side paddings and 8dp gaps between columns.
 */
class DefaultDesignSystem(
    private val screenWidth: Int,
    private val isTablet: Boolean,
    private val isLandscape: Boolean,
) : DesignSystem {
    override fun isTablet(): Boolean = isTablet

    override fun isLandscape(): Boolean = isLandscape

    override fun widthFromColumnCount(columnsCount: Int): Int {
        val columns = columnsCount.coerceAtLeast(1)
        return ((screenWidth - SIDE_PADDING * 2 - GAP * (columns - 1)) / columns).coerceAtLeast(0)
    }

    private companion object {
        const val SIDE_PADDING = 16
        const val GAP = 8
    }
}

/**
 * A screen at least 600dp wide on its shorter side is a tablet.
 */
fun Configuration.getDefaultDesignSystem(): DesignSystem = DefaultDesignSystem(
    screenWidth = screenWidthDp,
    isTablet = smallestScreenWidthDp >= 600,
    isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE,
)
