/*
 * Wraps a BaseWidgetRow in one of three closed screen kinds, so a bottom sheet can branch on the
 * subtype while reading content through the shared listOfItems.
 */
package com.eltedor.domashniy.presentation.common.data

import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow

sealed class BottomSheetScreen(val listOfItems: BaseWidgetRow) {
    class AllSeriesScreen(listOfSeriesItems: BaseWidgetRow) : BottomSheetScreen(listOfSeriesItems)
    class AllDescriptionScreen(listOfDescriptionItems: BaseWidgetRow) :
        BottomSheetScreen(listOfDescriptionItems)

    class WebViewScreen(items: BaseWidgetRow) : BottomSheetScreen(items)
}
