/*
 * Callback pair that AppBottomSheetState's expand and hide forward to while a listener is set.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet

interface AppBottomSheetStateListener {
    fun onExpand()
    fun onHide()
}
