/*
 * Turns player callbacks into scrobbling events sent through the Beholder client. The first
 * playerHasPlayed loads the scrobbling config with a blocking network call and decides whether the
 * track type may be sent. It then starts a timer coroutine that sends the latest stored event
 * every period, and builds a CurrentTrack whose mandatory points are millisecond positions. Later
 * playerHasPlayed calls send an extra event when the stop time lands exactly on a mandatory point.
 * playerPausedOrStop sends one event and cancels the timer, and playerResume restarts the timer
 * with the period and type check already stored; uncaught failures in the shared IO scope go to
 * the client logger.
 */
package ru.lorveren.beholder.presentation

import java.util.HashSet

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import ru.lorveren.beholder.domain.models.BeholderApiSettings
import ru.lorveren.beholder.domain.models.ScrobblingConfig
import ru.lorveren.beholder.domain.models.toModel
import ru.lorveren.beholder.presentation.models.CurrentTrack
import ru.lorveren.beholder.presentation.models.ViewEvent

class ScrobblingService(
    private val beholderClient: Beholder
) : ScrobblingContract {
    /**
     * Assigned only in setCurrentTrack and checkRules and never set back to null here, so the
     * config load and type check happen only on the first playerHasPlayed of this instance.
     */
    private var currentTrack: CurrentTrack? = null
    /**
     * Stays false until the first playerHasPlayed; while false, the timer loops exit at once and
     * no mandatory-point events are sent.
     */
    private var isTrackTypeValid = false
    private var scrobblingConfiguration: ScrobblingConfig? = null

    private val coroutineExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            // Receives exceptions thrown in coroutines launched in scope, such as a failed
            // saveOrSendEvent, which also ends the timer loop that threw it.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                beholderClient.logger?.log(message = exception.message ?: "", throwable = exception)
            }
        }
    /**
     * A bare Job() starts active, so playerResume before any play launches nothing, while a pause
     * before any play still sends its event and cancels this placeholder.
     */
    private var timer: Job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + coroutineExceptionHandler)

    /**
     * Reading this before the first assignment throws; the timer loops read it only while
     * isTrackTypeValid is true, which first happens after playerHasPlayed assigns it.
     */
    private var currentViewEvent: ViewEvent by Delegates.notNull()

    private var period = DEFAULT_PERIOD_MILLS

    /**
     * При каждом вызове после проверки всех условий и их совпадении на данном этапе, проверяешь условия:
     * 1. проигралось ли mandatoryPoint?
     *  - контрольный поинт проигрался, проверяешь нужно ли еще раз сохранить событие.
     *  - контрольный поинт не существует/не проиграл, выходишь из метода с результатом false.
     *  Результат данного метода является причиной сохранить событие, сбросив таймер или нет.
     */
    private fun checkRules(viewEvent: ViewEvent): Boolean {
        val isCheckRules: Boolean = currentTrack?.let {
            // Needs an exact match: with totalTime 180000 and a 50 percent point the set holds
            // 90000, so stopTime 90000 hits and 90001 does not; the set is never changed, so a
            // later event at 90000 matches again.
            if (it.mandatoryPoints.contains(viewEvent.stopTime)) {
                currentTrack = it.copy(playedTime = viewEvent.stopTime)
                return@let true
            }
            false
        } ?: false
        beholderClient.logger?.log(
            message = """
                method = checkRules
                 - viewEvent = $viewEvent
                 - isCheckRules = $isCheckRules
            """.trimIndent()
        )
        return isCheckRules
    }

    override fun playerHasPlayed(viewEvent: ViewEvent) {
        // Stored on every call so the running timer sends the newest event, not the one that
        // started it.
        currentViewEvent = viewEvent
        // если currentTrack нет - загрузить конфиг, проверить тип сущности, запустить таймер и сохранить currentTrack
        if (currentTrack == null) {
            scrobblingConfiguration = getScrobblingConfiguration()
            isTrackTypeValid = checkTrackType(viewEvent)
            period =
                scrobblingConfiguration?.data?.periodInMills()?.toLong() ?: DEFAULT_PERIOD_MILLS

            timer = scope.launch {
                beholderClient.logger?.log(
                    message = """
                        method = playerHasPlayed
                        start timer for send events
                    """.trimIndent()
                )
                // The delay comes first, so the first periodic send happens one full period after
                // start, 60000 ms by default; with an invalid type the coroutine ends at once and
                // timer becomes inactive.
                while (this.isActive && isTrackTypeValid) {
                    delay(period)
                    beholderClient.saveOrSendEvent(currentViewEvent)
                }
            }
            // Must run after scrobblingConfiguration is assigned, because the mandatory points are
            // read from it.
            setCurrentTrack(viewEvent)
        } else {
            // currentTrack существует - проверяем правила для сохранения (доп. условия), тип сущности и конфигурации
            if (checkRules(viewEvent) && isTrackTypeValid) {
                // Launched apart from timer, so a later pause does not cancel this send.
                scope.launch {
                    beholderClient.saveOrSendEvent(viewEvent)
                }
            }
        }
    }

    override fun playerResume() {
        // перезапускаем таймер, если он остановлен
        if (!timer.isActive) {
            timer = scope.launch {
                beholderClient.logger?.log(
                    message = """
                        method = playerResume()
                        start timer
                    """.trimIndent()
                )
                while (this.isActive && isTrackTypeValid) {
                    delay(period)
                    beholderClient.saveOrSendEvent(currentViewEvent)
                }
            }
        }
    }

    private fun checkTrackType(viewEvent: ViewEvent): Boolean =
        (scrobblingConfiguration?.data?.send?.trackTypes?.contains(viewEvent.trackType) == true
                && beholderClient.trackTypes.contains(viewEvent.trackType)).also {
            beholderClient.logger?.log(
                message = """
                method = checkTrackType
                 - viewEvent = $viewEvent
                 - isValidTrackType = $it
            """.trimIndent()
            )
        }

    private fun setCurrentTrack(viewEvent: ViewEvent) {
        // Integer division drops remainders, so 33 percent of 1000 ms gives 330; equal results
        // collapse into one entry, and a null config leaves the set empty so checkRules never
        // matches.
        val mandatoryPoints = HashSet<Int>()
        //коэффициенты приходят в процентах-нужно привести к миллисекундам. totalTime-миллисекунды
        scrobblingConfiguration?.data?.mandatoryPoints?.forEach { point ->
            mandatoryPoints.add((point * viewEvent.totalTime) / 100)
        }
        currentTrack = CurrentTrack(
            trackId = viewEvent.trackId,
            playedTime = 0,
            mandatoryPoints = mandatoryPoints
        )
    }

    override fun playerPausedOrStop(viewEvent: ViewEvent) {
        // отправить событие и остановить таймер
        if (timer.isActive) {
            // Sends the passed event, not currentViewEvent, in its own coroutine so the cancel
            // below does not stop it.
            scope.launch {
                beholderClient.logger?.log(
                    message = """
                        method = playerPausedOrStop()
                         - viewEvent = $viewEvent
                    """.trimIndent()
                )
                beholderClient.saveOrSendEvent(viewEvent)
            }
            timer.cancel()
        }
    }

    /**
     * This runs blocking on the caller's thread, and getSettings failures propagate to
     * playerHasPlayed. When settings are null or not ApiConfig, the configured DefaultSettings or fresh
     * defaults are used.
     */
    private fun getScrobblingConfiguration(): ScrobblingConfig = beholderClient.beholderApiSettings?.let { beholderApiSetting ->
        return@let when (beholderApiSetting) {
            is BeholderApiSettings.ApiConfig -> runBlocking(Dispatchers.IO) {
                // If this throws, currentTrack is still null and no timer has started, so the next
                // playerHasPlayed tries the load again.
                val scrobblingConfig = beholderClient.networkRepository.getSettings(
                    version = beholderApiSetting.configuration.apiVersion,
                    serviceId = beholderApiSetting.configuration.serviceId
                ).toModel()
                beholderClient.logger?.log(
                    message = """
                                   method = getScrobblingConfiguration()
                                   scrobblingConfig = $scrobblingConfig
                                """.trimIndent()
                )
                return@runBlocking scrobblingConfig
            }
            else -> null
        }
    } ?: run {
        val settings = beholderClient.beholderApiSettings as? BeholderApiSettings.DefaultSettings
            ?: BeholderApiSettings.DefaultSettings()
        runBlocking(Dispatchers.IO) {
            beholderClient.networkRepository.getSettings(
                version = settings.configuration.apiVersion,
                serviceId = settings.configuration.serviceId
            ).toModel()
        }
    }

    companion object {
        /**
         * Used when the config supplies no period, giving one periodic send per minute.
         */
        private const val DEFAULT_PERIOD_MILLS = 60000L
    }
}
