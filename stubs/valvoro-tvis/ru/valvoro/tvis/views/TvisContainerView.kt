// Stand-in for the interactive-overlay SDK ru.valvoro.tvis (absent from the tree): it shows no
// overlay; only the members the player calls.
package ru.valvoro.tvis.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Where the overlay would be drawn. */
class TvisContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /** The video's size and the overlay's ratio block; nothing is drawn here. */
    fun setVideoResolution(width: Int, height: Int, ratioBlock: Int) = Unit
}
