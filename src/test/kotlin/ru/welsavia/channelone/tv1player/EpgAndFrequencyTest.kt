/*
 * Checks how EpgProvider reads a programme list and how UserFrequencyManagerImpl counts midrolls.
 * The EPG test serves JSON through TestHttp and fixes the provider's clock with a lambda returning
 * a constant, so the programme on air does not depend on the real time. The frequency test builds
 * a FrequencyDbHelper on the Robolectric application. It waits for the manager's counters to
 * settle before checking the cohort value.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper
import ru.welsavia.channelone.tv1player.epg.EpgApiListener
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.InternalEpgListener
import ru.welsavia.channelone.tv1player.epg.model.EpgInitialData
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpgAndFrequencyTest {

    /**
     * Builds one programme's JSON. With vod set, it adds a vod object whose balancer is empty, to
     * be filled from a template later.
     */
    private fun program(id: String, start: String, stop: String, vod: Boolean) =
        """{"id":"$id","program_id":"p$id","title":"T$id","start_dt_iso8601":"$start","stop_dt_iso8601":"$stop"""" +
            (if (vod) ""","vod":{"balancer":"","poster":"","duration":60}""" else "") + "}"

    @Test
    fun currentProgramIsTheOneOnAirAndStartsAreTold() {
        // The later programme is served first, so the order of the answer is not what decides the
        // current programme or the VOD order.
        val epg = "[" + program("2", "2024-05-01T11:00:00+00:00", "2024-05-01T12:00:00+00:00", false) + "," +
            program("1", "2024-05-01T10:00:00+00:00", "2024-05-01T11:00:00+00:00", true) + "]"
        TestHttp(mapOf("/epg" to (200 to epg))).use { http ->
            val started = mutableListOf<String>()
            val listener = object : InternalEpgListener {
                override fun newProgramStarted(program: Program) { started += program.programId }
                override fun onProgramsUpdate(programs: List<Program>, isProgramListChanged: Boolean) = Unit
                override fun onTvisUrlChanged() = Unit
            }
            val apiListener = object : EpgApiListener {
                override fun onEpgApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String, e: Throwable?) = Unit
                override fun onEpgApiParseResponseError(apiUrl: String, e: Throwable?) = Unit
            }
            // One millisecond after programme 1 ends and programme 2 starts, so only programme 2
            // is on air.
            val now = 1714561200L * 1000 + 1 // 2024-05-01T11:00:00Z
            // The trailing lambda is the clock; both interval values are 60,000.
            val provider = EpgProvider(EpgInitialData(http.url("/epg"), 60_000, 60_000), listener, apiListener, http.retrofit()) { now }
            // One request is awaited before the checks.
            runBlocking { provider.firstOnceRequest() }

            assertEquals("p2", provider.currentProgram?.programId)
            // newProgramStarted fired once, for p2 only.
            assertEquals(listOf("p2"), started)
            val vod = provider.getVodPrograms("http://vod/{{PROGRAMME_ID}}", PlainResolver())
            // VOD entries come back sorted by start time, p1 before p2, although the JSON lists p2
            // first.
            assertEquals(listOf("p1", "p2"), vod.map { it.programId })
            // p1's empty balancer is replaced by the template, with {{PROGRAMME_ID}} filled in
            // with its programme ID.
            assertEquals("http://vod/p1", vod[0].vod?.balancer)
            // p2 had no vod object in the JSON, yet as the programme on air it is returned with a
            // vod marked isLiveStream.
            assertEquals(true, vod[1].vod?.isLiveStream)
            // Stops the provider before TestHttp closes.
            provider.releaseEpgProvider()
        }
    }

    @Test
    fun midrollsAreCountedPerDayIntoTheCohort() {
        val manager = UserFrequencyManagerImpl(
            FrequencyDbHelper(RuntimeEnvironment.getApplication()), 15, 30, 30, 10
        )
        val day = System.currentTimeMillis()
        // Both midrolls share one timestamp, so they count as two ads on a single day.
        manager.onMidrollWatched(day)
        manager.onMidrollWatched(day)
        val deadline = System.currentTimeMillis() + 5_000
        // Polls in 20 ms steps for up to five seconds until all three values reach their expected
        // state, since they may be updated after onMidrollWatched returns.
        while ((manager.adsWatchedCount < 2 || manager.watchedDaysCount < 1 || manager.currentCohortValue < 0.04) && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(2, manager.adsWatchedCount)
        assertEquals(1, manager.watchedDaysCount)
        // 1 day / 30 * (2 ads / 10 + 1) = 0.04
        assertEquals(0.04, manager.currentCohortValue, 0.0)
    }
}
