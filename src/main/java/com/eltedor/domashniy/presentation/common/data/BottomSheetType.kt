/*
 * Lists three bottom sheet kinds as plain enum constants that carry no data.
 */
package com.eltedor.domashniy.presentation.common.data

enum class BottomSheetType {
    ALL_SERIES, ALL_DESCRIPTION, WEB_VIEW_SCREEN
}
