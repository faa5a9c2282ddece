/*
 * Resolves a track ID to its hubTrackId in the background and passes that value to a callback.
 * Each call launches a coroutine on the IO dispatcher, fetches and maps the track, and calls back
 * only when a non-null value results.
 */
package com.eltedor.domashniy.data

import com.eltedor.domashniy.data.mappers.project.ProjectSeriesMapper
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.navigation.DeeplinkHelperDataLoading
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Загрузка данных по ID из диплинка
 */
class DeeplinkHelperDataLoadingImpl(
    private val projectRepository: ProjectRepository,
    private val projectSeriesMapper: ProjectSeriesMapper
) : DeeplinkHelperDataLoading, CoroutineScope {
    override fun loadingTrackFromId(
        trackId: String,
        onNavigateToPlayer: (projectId: Long) -> Unit
    ) {
        launch {
            // Fetch or mapping failures become null, so no callback runs and no error surfaces.
            runCatching {
                val track = projectRepository.getTrackById(trackId = trackId)
                projectSeriesMapper.map(
                    dto = track,
                    events = emptyList()
                )
            }.getOrNull()?.hubTrackId?.let(onNavigateToPlayer)
        }
    }

    /**
     * The getter builds a new SupervisorJob on every read, so each launch gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO
}
