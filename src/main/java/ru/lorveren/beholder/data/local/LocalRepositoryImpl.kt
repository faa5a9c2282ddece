/*
 * Implements LocalRepository by passing each call straight through to the ViewEventsDao of the
 * shared BeholderDatabase, adding no logic of its own. Every method is suspend, so callers reach
 * the database from coroutines.
 */
package ru.lorveren.beholder.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow
import ru.lorveren.beholder.data.local.database.BeholderDatabase
import ru.lorveren.beholder.data.local.database.ViewEventsDao
import ru.lorveren.beholder.data.local.database.dto.ViewEventDto
import ru.lorveren.beholder.domain.LocalRepository

/**
 * Репозиторий для локального хранения данных
 */
class LocalRepositoryImpl(private val context: Context) : LocalRepository {

    private val db by lazy { BeholderDatabase.getDatabase(context) }
    /**
     * This is set in the constructor and reads db, so the lazy database instance is fetched as
     * soon as the repository is created, not on first use.
     */
    private val dao: ViewEventsDao = db.viewEventsDao()

    override suspend fun saveEvent(event: ViewEventDto) {
        dao.saveEvent(event = event)
    }

    override suspend fun clearAllEvents() {
        dao.deleteAllEvents()
    }

    override suspend fun clearEventsByProjectId(projectId: Long) {
        dao.deleteEventByProjectId(projectId)
    }

    override suspend fun getEventsByProjectId(projectId: Long): List<ViewEventDto> {
        return dao.getEventByProjectId(projectId)
    }

    /**
     * The returned Flow comes from Room and emits the full event list again whenever the queried
     * table changes.
     */
    override suspend fun getEventsFlow(): Flow<List<ViewEventDto>> {
        return dao.getEventsFlow()
    }

    override suspend fun getAllEvents(): List<ViewEventDto> {
        return dao.getAllEvents()
    }

    override suspend fun isEmpty(): Boolean {
        return dao.isEmpty()
    }

}
