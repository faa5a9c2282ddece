package com.eltedor.domashniy.presentation.view.player.tools

import android.view.KeyEvent

/**
 * A screen part that may handle a key event; true means the event was consumed.
 */
interface OnKeyEventListener {
    fun onKeyEvent(event: KeyEvent): Boolean
}
