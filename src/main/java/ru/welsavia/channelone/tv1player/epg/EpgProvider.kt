package ru.welsavia.channelone.tv1player.epg

import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.entries.Tracking
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram
import ru.welsavia.channelone.tv1player.epg.model.EpgInitialData
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.epg.model.Vod
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.HttpRequestException
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

/**
 * Keeps the channel's programme list: requests the EPG URL once, then again every
 * requestRepeatMs, and checks every refreshRepeatMs whether a new programme has started.
 */
class EpgProvider(
    private val epgInitialData: EpgInitialData,
    private val epgListener: InternalEpgListener,
    private val epgApiListener: EpgApiListener,
    retrofit: Retrofit,
    private val clock: () -> Long = System::currentTimeMillis,
) {

    private val api = retrofit.create(EpgApi::class.java)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var requestLoopJob: Job? = null
    private var refreshLoopJob: Job? = null

    @Volatile
    private var programs: List<Program> = emptyList()

    @Volatile
    private var lastStartedProgram: Program? = null

    @Volatile
    private var lastTvisUrl: String? = null

    /** The programme on air now, or null when the list has none for this moment. */
    val currentProgram: Program?
        get() = getProgramByTimestampSec(clock() / 1000)

    val currentAd: List<Program.AdPosition?>?
        get() = currentProgram?.currentAd

    val currentTvisUrl: String?
        get() = currentProgram?.tvisServerUrl

    /** The recorded programme being played, set by the player. */
    var currentVodProgram: Program? = null
        private set

    val epgPrograms: List<ClientProgram>
        get() = programs.map { it.toClientProgram() }

    fun setCurrentVodProgram(program: Program) {
        currentVodProgram = program
    }

    fun getCurrentTracking(): Tracking? = currentProgram?.tracking

    fun getProgramById(programId: String): Program? = programs.firstOrNull { it.programId == programId }

    /** The programme whose [start, end) period holds the given second. */
    fun getProgramByTimestampSec(timestampSec: Long): Program? =
        programs.firstOrNull { timestampSec >= it.period.startTime && timestampSec < it.period.endTime }

    /**
     * The programmes of the recorded list: those that have ended and have a recording, each with
     * its balancer set to the VOD API URL for its programme id, then the one on air, marked live.
     */
    internal fun getVodPrograms(apiVodUrl: String?, apiMustacheResolver: ApiMustacheResolver): List<Program> {
        val nowSec = clock() / 1000
        val recorded = programs
            .filter { it.vod != null && it.period.endTime in 1..nowSec }
            .map { program ->
                val vod = program.vod!!.copy()
                if (!apiVodUrl.isNullOrBlank()) {
                    vod.balancer = apiMustacheResolver.createValidUrl(
                        apiMustacheResolver.resolveProgrammeId(apiVodUrl, program.programId)
                    )
                }
                program.copy(vod = vod)
            }
        val live = currentProgram?.let { program ->
            program.copy(vod = (program.vod?.copy() ?: Vod.emptyVod()).also { it.isLiveStream = true })
        }
        return recorded + listOfNotNull(live)
    }

    /**
     * Requests the list once and notifies the listener.
     */
    suspend fun firstOnceRequest() {
        requestPrograms()
    }

    fun startEpgApiRequestLoop() {
        requestLoopJob?.cancel()
        refreshLoopJob?.cancel()
        requestLoopJob = scope.launch {
            while (isActive) {
                delay(epgInitialData.requestRepeatMs)
                requestPrograms()
            }
        }
        refreshLoopJob = scope.launch {
            while (isActive) {
                delay(epgInitialData.refreshRepeatMs)
                checkCurrentProgram()
            }
        }
    }

    fun releaseEpgProvider() {
        scope.cancel()
    }

    private suspend fun requestPrograms() {
        val url = epgInitialData.epgUrl
        try {
            val newPrograms = api.getPrograms(url).awaitResponseCancellable().body()
            if (newPrograms == null) {
                epgApiListener.onEpgApiParseResponseError(url, null)
                return
            }
            val sorted = newPrograms.sortedBy { it.startTimestampMs }
            val isChanged = sorted != programs
            programs = sorted
            epgListener.onProgramsUpdate(sorted, isChanged)
            checkCurrentProgram()
        } catch (e: HttpRequestException) {
            epgApiListener.onEpgApiRequestHttpErrorCode(e.code, url, e)
        } catch (e: JsonParseException) {
            epgApiListener.onEpgApiParseResponseError(url, e)
        } catch (e: IOException) {
            Loggi.w(TAG, "EPG request failed: ${e.message}")
        }
    }

    /**
     * Tells the listener when the programme on air is another one than last time, and when its
     * interactive overlay URL changes.
     */
    @Synchronized
    private fun checkCurrentProgram() {
        val current = currentProgram ?: return
        if (current != lastStartedProgram) {
            lastStartedProgram = current
            epgListener.newProgramStarted(current)
        }
        val tvisUrl = current.tvisServerUrl
        if (tvisUrl != lastTvisUrl) {
            lastTvisUrl = tvisUrl
            epgListener.onTvisUrlChanged()
        }
    }

    private companion object {
        const val TAG = "EpgProvider"
    }
}
