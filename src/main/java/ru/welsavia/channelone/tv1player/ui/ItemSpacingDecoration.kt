/*
 * Converts dp spacing to pixels once, then puts a left gap before every RecyclerView item and a
 * right gap after the last item only.
 */
package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val context: Context,
    private val spacingDp: Int,
    private val paddingStartDp: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Both values are truncated toward zero, e.g. 5 dp at density 2.75 gives 13.75, stored as 13
     * px.
     */
    private var spacing = (spacingDp * context.resources.displayMetrics.density).toInt()
    private var paddingStart = (paddingStartDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemCount = state.itemCount
        val currentPosition = parent.getChildAdapterPosition(view)

        // The trailing gap reuses paddingStart, so with its default of 0 the last item gets no
        // extra space.
        if (currentPosition == itemCount - 1) {
            // If it's the last item, add space on the right
            outRect.right = paddingStart
        }

        // Set space between items
        outRect.left = spacing
    }
}
