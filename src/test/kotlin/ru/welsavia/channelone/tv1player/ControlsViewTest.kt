/*
 * Checks that LiveStreamControlsView scales its seek bar to the current programme in whole seconds
 * and leaves the thumb alone past the programme's end.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import android.view.LayoutInflater
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ControlsViewTest {

    @Test
    fun seekBarFollowsTheProgrammeInWholeSeconds() {
        // Inflated from the layout with no parent, so the view is tested on its own.
        val controls = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.layout_live_stream_controls, null) as LiveStreamControlsView
        val seekBar = controls.findViewById<SeekBar>(R.id.seekbar)
        // A one-hour programme gives a maximum of 3600, one step per second.
        controls.setProgramTimes(
            Program.emptyProgram().copy(start_dt_iso8601 = "2024-05-01T10:00:00+00:00", stop_dt_iso8601 = "2024-05-01T11:00:00+00:00")
        )
        assertEquals(3600, seekBar.max)

        val start = 1714557600000L // 2024-05-01T10:00:00Z
        // 125,400 ms into the programme shows as 125: the leftover 400 ms is dropped, not rounded.
        controls.updateCurrentProgress(start + 125_400)
        assertEquals(125, seekBar.progress)
        // Past the end the thumb stays where it was.
        controls.updateCurrentProgress(start + 3_700_000)
        assertEquals(125, seekBar.progress)
    }
}
