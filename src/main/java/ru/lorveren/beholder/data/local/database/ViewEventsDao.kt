/*
 * Declares the Room queries on the event table that LocalRepositoryImpl forwards to:
 * insert-or-replace, full and per-project reads, a live Flow, deletes and an emptiness check.
 */
package ru.lorveren.beholder.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.lorveren.beholder.data.local.database.dto.ViewEventDto

@Dao
interface ViewEventsDao {

    /**
     * With REPLACE, saving an event whose track_id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveEvent(event: ViewEventDto)

    @Query("SELECT * FROM event")
    suspend fun getAllEvents(): List<ViewEventDto>

    @Query("SELECT * FROM event")
    fun getEventsFlow(): Flow<List<ViewEventDto>>

    @Query("SELECT * FROM event WHERE project_id = :projectId")
    suspend fun getEventByProjectId(projectId: Long): List<ViewEventDto>

    @Query("DELETE FROM event")
    suspend fun deleteAllEvents()

    @Query("DELETE FROM event WHERE project_id = :projectId")
    suspend fun deleteEventByProjectId(projectId: Long)

    /**
     * The comparison yields 1 or 0, which Room maps to true when the table has no rows.
     */
    @Query("SELECT(SELECT COUNT(*) FROM event) == 0")
    suspend fun isEmpty(): Boolean

}
