/*
 * Defines two tabs, each pairing a type string with the string resource of its title.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.annotation.StringRes
import com.eltedor.domashniy.R

enum class TvProgramTabType(val type: String, @StringRes val titleRes: Int) {
    ONLINE(type = "live", titleRes = R.string.tv_program_title_online),
    TV_PROGRAM(type = "tv_program", titleRes = R.string.tv_program_title_program),
}
