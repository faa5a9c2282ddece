/*
 * Immutable day entry; both flags default to false when omitted.
 */
package com.eltedor.domashniy.presentation.screens.tv.models

data class TvProgramDay(
    val name: String,
    val day: String,
    val isDayOff: Boolean = false,
    val isSelected: Boolean = false
)
