/*
 * Drives a fully expanded blocking sheet that tracks whether it is showing and holds at most one
 * Listener. expand and hide call the base class first, then set wasShown to true or false.
 * setListener replaces any earlier listener, and clearListeners drops it.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheetState

class StoriesSequentialBlockingSheetState(
    override val onDismissRequest: () -> Unit
) : AppBottomSheetState(onDismissRequest) {

    private var listener: Listener? = null

    interface Listener {
        fun onAppearanceChange(isAppeared: Boolean)
        fun onGoto()
    }

    internal fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun clearListeners() {
        listener = null
    }

    var wasShown = false

    override val isFullExpanded: Boolean
        get() = true

    override fun expand() {
        super.expand()
        wasShown = true
    }

    override fun hide() {
        super.hide()
        wasShown = false
    }
}
