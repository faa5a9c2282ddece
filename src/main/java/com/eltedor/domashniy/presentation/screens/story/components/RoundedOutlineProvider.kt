package com.eltedor.domashniy.presentation.screens.story.components

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Outline of the view's bounds with rounded corners of cornerRadius pixels; the owner calls
 * invalidateOutline after changing the radius.
 */
class RoundedOutlineProvider(var cornerRadius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
    }
}
