/*
 * Passes each new size of the fragment's root to one listener; a later listener replaces the
 * earlier one, and sizes before one is set are not reported.
 */
package ru.welsavia.channelone.tv1player.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The root of the player fragment's layout: it tells its listener every new size.
 */
class FragmentContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var changeSizeListener: ((width: Int, height: Int) -> Unit)? = null

    fun setChangeSizeListener(listener: (width: Int, height: Int) -> Unit) {
        changeSizeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first layout, from 0×0, counts as a change and is reported.
        if (w != oldw || h != oldh) changeSizeListener?.invoke(w, h)
    }
}
