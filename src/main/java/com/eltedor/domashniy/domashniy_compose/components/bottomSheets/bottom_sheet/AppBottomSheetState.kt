package com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet

open class AppBottomSheetState(
    open val onDismissRequest: () -> Unit,
) {
    /**
     * This class never sets it to true; subclasses override it to skip the half-open state.
     */
    open val isFullExpanded: Boolean = false
    private var listener: AppBottomSheetStateListener? = null
    open val sheetMaxWidth: Int = 496

    internal fun setListener(listener: AppBottomSheetStateListener) {
        this.listener = listener
    }

    internal fun clearListener() {
        listener = null
    }

    /**
     * Calls to expand or hide do nothing while no listener is set, such as before setListener or
     * after clearListener.
     */
    open fun expand() {
        listener?.onExpand()
    }

    open fun hide() {
        listener?.onHide()
    }
}
