/*
 * Declares suspend operations for storing, reading, observing and deleting view events locally,
 * either all at once or filtered by a project id.
 */
package ru.lorveren.beholder.domain

import kotlinx.coroutines.flow.Flow
import ru.lorveren.beholder.data.local.database.dto.ViewEventDto

interface LocalRepository {

    suspend fun getEventsFlow(): Flow<List<ViewEventDto>>

    suspend fun getAllEvents(): List<ViewEventDto>

    suspend fun getEventsByProjectId(projectId: Long): List<ViewEventDto>

    suspend fun saveEvent(event: ViewEventDto)

    suspend fun clearAllEvents()

    suspend fun clearEventsByProjectId(projectId: Long)

    suspend fun isEmpty(): Boolean

}
