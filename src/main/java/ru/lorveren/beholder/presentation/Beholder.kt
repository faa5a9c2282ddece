/*
 * Beholder routes viewing-progress events either to a remote server or to on-device storage. The
 * choice is made on every call, by whether the token supplier currently returns a non-blank
 * string. Builder collects the URL, token supplier, API settings, track types and optional logger,
 * and build() checks them before passing itself to the private constructor. Beholder keeps reading
 * that same builder afterwards, so the token and settings are looked up again on each call.
 * Authorized calls take API version numbers from an ApiConfig, or otherwise from DefaultSettings,
 * and pass them to NetworkRepositoryImpl. Unauthorized calls save or clear events through
 * LocalRepositoryImpl, whose stored DTOs are mapped back to ViewEvent on read.
 */
package ru.lorveren.beholder.presentation

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.lorveren.beholder.data.local.LocalRepositoryImpl
import ru.lorveren.beholder.data.local.database.dto.fromDtoModel
import ru.lorveren.beholder.data.local.database.dto.toDtoModel
import ru.lorveren.beholder.data.network.NetworkRepositoryImpl
import ru.lorveren.beholder.data.network.models.toSingleBeholderEvent
import ru.lorveren.beholder.data.network.models.toViewEventRequest
import ru.lorveren.beholder.domain.NetworkRepository
import ru.lorveren.beholder.domain.models.BeholderApiSettings
import ru.lorveren.beholder.logger.BeholderLogger
import ru.lorveren.beholder.presentation.models.Status
import ru.lorveren.beholder.presentation.models.ViewEvent

class Beholder private constructor(private val builder: Builder) : BeholderContract {

    /**
     * Built eagerly in the constructor, so a URL that Retrofit rejects makes the constructor
     * throw, even though build() has already checked that the URL is non-empty.
     */
    private val client: Retrofit = Retrofit.Builder()
        .baseUrl(builder.url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Lazy, so nothing network-side is created until the first authorized call or the first read
     * of networkRepository.
     */
    private val networkRepositoryImpl: NetworkRepositoryImpl by lazy {
        NetworkRepositoryImpl(client)
    }
    /**
     * Lazy as well; it uses the Context held by the builder, so an app that only sends while
     * authorized never opens local storage.
     */
    internal val localRepository: LocalRepositoryImpl by lazy {
        LocalRepositoryImpl(builder.context)
    }
    internal val logger = builder.logger

    /**
     * While authorized, progress is deleted on the server and local events are left untouched.
     * While unauthorized, only the locally stored events for this project are removed.
     */
    override suspend fun deleteWatchingProgress(projectId: Long) {
        // authorizedStatus invokes the token supplier itself, and each branch invokes it again
        // through token(), so the supplier runs at least twice per call.
        when (builder.authorizedStatus) {
            Status.AUTHORIZED -> {
                val apiSettings = builder.beholderApiSettings
                if (apiSettings is BeholderApiSettings.ApiConfig) {
                    // The token is read before logging so the log can stand in "***" for it and
                    // never print the real value.
                    val token = builder.token().token
                    logger?.log(
                        message = """
                                Delete watching progress with AUTH
                                 - method = deleteWatchingProgress
                                 - Status = AUTHORIZED
                                 - ApiVersion = ${apiSettings.delete.apiVersion}
                                 - ProjectId = $projectId
                                 - Token = ***
                            """.trimIndent()
                    )
                    networkRepositoryImpl.deleteProgress(
                        version = apiSettings.delete.apiVersion,
                        projectId = projectId,
                        token = token
                    )
                } else {
                    // Any settings other than ApiConfig use the configured DefaultSettings
                    // versions, or fresh defaults otherwise. Nothing is logged on this path.
                    val defaultSettings = apiSettings as? BeholderApiSettings.DefaultSettings
                        ?: BeholderApiSettings.DefaultSettings()
                    networkRepositoryImpl.deleteProgress(
                        version = defaultSettings.delete.apiVersion,
                        projectId = projectId,
                        token = builder.token().token
                    )
                }
            }

            Status.NOTAUTHORIZED -> clearEventsByProjectId(projectId)
        }
    }

    /**
     * One event goes straight to the server when authorized and to local storage when not. Nothing
     * is queued locally for later sending on the authorized path.
     */
    override suspend fun saveOrSendEvent(viewEvent: ViewEvent) {
        when (builder.authorizedStatus) {
            Status.AUTHORIZED -> {
                val apiSettings = builder.beholderApiSettings
                if (apiSettings is BeholderApiSettings.ApiConfig) {
                    val token = builder.token().token
                    logger?.log(
                        message = """
                                Send event to server
                                 - Method = saveOrSendEvent
                                 - AuthStatus = AUTHORIZED
                                 - viewEvent = $viewEvent
                                 - token = ***
                                 - apiVersion = ${apiSettings.send.apiVersion}
                                 - scrobblingVersion = ${apiSettings.send.scrobblingVersion}
                            """.trimIndent()
                    )
                    // The request is built as a single event through toSingleBeholderEvent, with
                    // the same "all" argument that every send in this class uses.
                    networkRepositoryImpl.sendEvents(
                        version = apiSettings.send.apiVersion,
                        scrobblingVersion = apiSettings.send.scrobblingVersion,
                        viewEvent.toSingleBeholderEvent("all"),
                        token = token
                    )
                } else {
                    val defaultSettings = apiSettings as? BeholderApiSettings.DefaultSettings
                        ?: BeholderApiSettings.DefaultSettings()
                    networkRepositoryImpl.sendEvents(
                        version = defaultSettings.send.apiVersion,
                        scrobblingVersion = defaultSettings.send.scrobblingVersion,
                        viewEventRequest = viewEvent.toSingleBeholderEvent("all"),
                        token = builder.token().token
                    )
                }
            }

            Status.NOTAUTHORIZED -> saveToLocalStorage(viewEvent)
        }
    }

    /**
     * Unlike saveOrSendEvent, the unauthorized case returns at once: the events are neither sent
     * nor stored, and the caller gets no signal that this happened.
     */
    override suspend fun sendAllEvents(viewEvents: List<ViewEvent>) {
        when (builder.authorizedStatus) {
            Status.AUTHORIZED -> {
                val apiSettings = builder.beholderApiSettings
                if (apiSettings is BeholderApiSettings.ApiConfig) {
                    val token = builder.token().token
                    // The whole list is joined into one log message with blank lines between
                    // events, so the message grows with the size of the list.
                    logger?.log(
                        message = """
                        Send all events to server
                         - Method = sendAllEvents
                         - events = ${viewEvents.joinToString(separator = "\n\n") { it.toString() }}
                         - token = ***
                         - apiVersion = ${apiSettings.send.apiVersion}
                         - scrobblingVersion = ${apiSettings.send.scrobblingVersion}
                    """.trimIndent()
                    )
                    networkRepositoryImpl.sendEvents(
                        version = apiSettings.send.apiVersion,
                        scrobblingVersion = apiSettings.send.scrobblingVersion,
                        viewEvents.toViewEventRequest("all"),
                        token = builder.token().token
                    )
                } else {
                    val defaultSettings = apiSettings as? BeholderApiSettings.DefaultSettings
                        ?: BeholderApiSettings.DefaultSettings()
                    // Mirrors the ApiConfig branch but without logging, and takes its versions
                    // from the fallback settings chosen just above.
                    networkRepositoryImpl.sendEvents(
                        version = defaultSettings.send.apiVersion,
                        scrobblingVersion = defaultSettings.send.scrobblingVersion,
                        viewEventRequest = viewEvents.toViewEventRequest("all"),
                        token = builder.token().token
                    )
                }
            }

            else -> return
        }
    }

    /**
     * Returns the lazy instance, so reading this property alone creates the network repository and
     * its Retrofit service.
     */
    override val networkRepository: NetworkRepository get() = networkRepositoryImpl

    /**
     * Used only on the unauthorized path of saveOrSendEvent. The event is converted to its DTO
     * form before it is stored.
     */
    private suspend fun saveToLocalStorage(viewEvent: ViewEvent) {
        logger?.log(
            message = """
               Save event to local
                - Method = saveToLocalStorage
                - AuthStatus = UNAUTHORIZED
                - viewEvent = $viewEvent
            """.trimIndent()
        )
        localRepository.saveEvent(viewEvent.toDtoModel())
    }

    /**
     * Reached only from deleteWatchingProgress when unauthorized; it logs the project id, then
     * clears only that project's events.
     */
    private suspend fun clearEventsByProjectId(projectId: Long) {
        logger?.log(
            message = """
                Clear project from local storage
                 - method = clearEventsByProjectId
                 - ProjectId = $projectId
            """.trimIndent()
        )
        localRepository.clearEventsByProjectId(projectId)
    }

    override suspend fun clearLocalStorageEvents() {
        logger?.log(message = "Clear events from local storage\n - Method = clearLocalStorageEvents")
        localRepository.clearAllEvents()
    }

    /**
     * Returns a one-off snapshot, mapped one to one from the stored DTOs. Later changes are seen
     * only through the Flow variant below.
     */
    override suspend fun getLocalStorageEvents(): List<ViewEvent> {
        return localRepository.getAllEvents()
            .map { viewEventDto -> viewEventDto.fromDtoModel() }
    }

    /**
     * Each list the repository flow emits is remapped element by element. The mapping runs when
     * the flow is collected, not when this function returns.
     */
    override suspend fun getLocalStorageEventsFlow(): Flow<List<ViewEvent>> {
        return localRepository.getEventsFlow().map {
            it.map {
                it.fromDtoModel()
            }
        }
    }

    override suspend fun getLocalStorageEventByProjectId(projectId: Long): List<ViewEvent> {
        return localRepository.getEventsByProjectId(projectId).map { viewEvent ->
            viewEvent.fromDtoModel()
        }
    }

    /**
     * Reads every stored event and filters by projectId in memory. Each match is saved again as a
     * copy with isHide set to true, and the rows are not removed. No match means no writes. Only
     * the saves are switched to Dispatchers.IO.
     */
    override suspend fun hideWatchingProjectById(projectId: Long) {
        localRepository.getAllEvents().filter {
            it.projectId == projectId
        }.forEach {
            withContext(Dispatchers.IO) {
                localRepository.saveEvent(
                    it.copy(
                        isHide = true
                    )
                )
            }
        }
    }

    override val beholderApiSettings: BeholderApiSettings get() = builder.beholderApiSettings

    override val trackTypes get() = builder.trackTypes

    /**
     * Beholder holds on to this instance rather than copying its values, so the token supplier
     * stays live for the lifetime of the Beholder.
     */
    class Builder(val context: Context) {
        internal var logger: BeholderLogger? = null
        /**
         * The empty default makes build() throw until setUrl is called with a non-empty value.
         */
        internal var url: String = ""
            private set
        /**
         * The default supplier returns an empty string, so every call is treated as NOTAUTHORIZED
         * until setToken is called.
         */
        private var tokenHolder: () -> String = { "" }
        /**
         * Starts as DefaultSettings, so the network calls fall back to default versions unless an
         * ApiConfig is supplied.
         */
        internal var beholderApiSettings: BeholderApiSettings = BeholderApiSettings.DefaultSettings()
            private set
        internal var trackTypes: List<String> = emptyList()
            private set

        fun setUrl(url: String) = apply { this.url = url }

        fun setBeholderApiSettings(beholderApiSettings: BeholderApiSettings) =
            apply { this.beholderApiSettings = beholderApiSettings }

        /**
         * Computed on each read from a fresh supplier call. For example, "" or "   " gives
         * NOTAUTHORIZED because both are blank, while "abc" gives AUTHORIZED.
         */
        internal val authorizedStatus: Status
            get() {
                return if (token().token.isBlank()) {
                    Status.NOTAUTHORIZED
                } else {
                    Status.AUTHORIZED
                }
            }

        fun setToken(tokenHolder: () -> String) = apply { this.tokenHolder = tokenHolder }

        /**
         * Each call wraps one new invocation of the supplier; nothing is cached between calls.
         */
        internal fun token(): TokenHolder = object : TokenHolder { override val token = tokenHolder() }

        fun setTrackTypes(trackTypes: List<String>) = apply { this.trackTypes = trackTypes }

        fun setLogger(logger: BeholderLogger): Builder {
            this.logger = logger
            return this
        }

        /**
         * The URL is checked first, so a builder with neither a URL nor track types fails with
         * "URL must be set". Only the length is checked, so a URL of spaces passes here and is
         * left for Retrofit to handle.
         */
        fun build(): Beholder {
            return if (url.length > 0) {
                if (trackTypes.isEmpty()) {
                    throw IllegalArgumentException("Available track type must be set")
                }
                Beholder(this)
            } else {
                throw IllegalArgumentException("URL must be set")
            }
        }
    }
}
