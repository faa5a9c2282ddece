/*
 * Renders the timeline in a real activity and checks that a drag starting on the bullet moves the
 * reported position. The box around the timeline records its window bounds, so touch points can be
 * worked out from its size. Touch events go straight to the decor view in down, move and up order,
 * with the compose clock settled between them, and every position the drag callback reports is
 * collected.
 */
package com.ctc.media.sdk.projects.ui.overlay

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import com.ctc.media.sdk.projects.ui.TimelineInfo
import com.eltedor.domashniy.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineComponentTest {
    /**
     * The rule from the project's testing package sets up how compose work is dispatched for this
     * test.
     */
    @get:Rule
    val composeDispatch = testing.ComposeDispatchRule()

    @Test
    fun aDragStartsFromTheBulletsShownPlace() {
        val dragged = mutableListOf<Long>()
        // Filled by onGloballyPositioned once layout has run, which is why the clock is settled
        // before it is read.
        var bounds = Rect.Zero
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Box(Modifier.fillMaxWidth().onGloballyPositioned { bounds = it.boundsInWindow() }) {
                // Position 500 of 1000 puts the bullet at the horizontal middle; only the fourth
                // callback is recorded, one position per drag update.
                TimelineComponent(TimelineInfo(position = 500, duration = 1000), {}, {}, { dragged += it.position }, {})
            }
        }
        AppDriver.settle(200)
        // Half way through, the bullet shows at the middle; it is dragged a quarter of the width right.
        val y = bounds.top + 4
        // The centre x is where the bullet is drawn at 500 of 1000, so the press lands on it.
        val start = bounds.center.x
        val view = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0))
        // Four moves of width/16, 20 ms apart, add up to a quarter of the width, the same point
        // where the up event lands.
        for (step in 1..4) {
            AppDriver.settle(20)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20L, MotionEvent.ACTION_MOVE, start + step * bounds.width / 16, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, start + bounds.width / 4, y, 0))
        AppDriver.settle(200)
        // Moving right of the middle must end above 500; the message prints every collected
        // position if it fails.
        assertTrue("positions while dragging: $dragged", dragged.isNotEmpty() && dragged.last() > 500)
    }
}
