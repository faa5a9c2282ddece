/*
 * Holds one day entry, which by default is not a day off and not selected.
 */
package com.eltedor.domashniy.tv_program.domain.models

data class TvProgramDay(
    val name: String,
    val day: String,
    val isDayOff: Boolean = false,
    val time: Long,
    val isSelected: Boolean = false
)
