/*
 * Identifies which of the two TV screen tabs an entry represents.
 */
package com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage

enum class TvScreenTab {
    TV_IS_LIVE_TAB,
    TV_PROGRAM_TAB
}
