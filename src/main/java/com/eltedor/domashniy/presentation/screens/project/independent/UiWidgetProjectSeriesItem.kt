/*
 * Declares MAX_SERIES_COUNT_IN_ROW, a top-level constant set to four.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

const val MAX_SERIES_COUNT_IN_ROW  = 4
