/*
 * Declares suspend operations for storing, sending, reading, observing and removing viewing
 * events, some keyed by project. It also exposes the API settings, network repository and track
 * types an implementation provides.
 */
package ru.lorveren.beholder.presentation

import kotlinx.coroutines.flow.Flow
import ru.lorveren.beholder.domain.NetworkRepository
import ru.lorveren.beholder.domain.models.BeholderApiSettings
import ru.lorveren.beholder.presentation.models.ViewEvent

interface BeholderContract {

    suspend fun saveOrSendEvent(viewEvent: ViewEvent)

    suspend fun sendAllEvents(viewEvents: List<ViewEvent>)

    suspend fun getLocalStorageEvents(): List<ViewEvent>

    /**
     * Returns a Flow from a suspend call, so a caller must already be in a coroutine before
     * collecting it.
     */
    suspend fun getLocalStorageEventsFlow(): Flow<List<ViewEvent>>

    suspend fun deleteWatchingProgress(projectId: Long)

    suspend fun getLocalStorageEventByProjectId(projectId: Long): List<ViewEvent>

    suspend fun clearLocalStorageEvents()

    suspend fun hideWatchingProjectById(projectId: Long)

    val beholderApiSettings: BeholderApiSettings

    val networkRepository: NetworkRepository

    val trackTypes: List<String>
}
