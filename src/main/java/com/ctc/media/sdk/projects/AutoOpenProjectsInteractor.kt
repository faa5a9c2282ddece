package com.ctc.media.sdk.projects

import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.utils.preferences.DataStorePreference

/**
 * Projects in which the purchase screen opens by itself when playback reaches a track that is not
 * paid for, kept on the device.
 */
interface AutoOpenProjectsInteractor {
    suspend fun isAutoOpen(projectId: Int): Boolean

    suspend fun setAutoOpen(projectId: Int, isAutoOpen: Boolean)
}

class AutoOpenProjectsInteractorImpl(
    private val preference: DataStorePreference,
    private val projectsRepository: ProjectsRepository,
) : AutoOpenProjectsInteractor {

    override suspend fun isAutoOpen(projectId: Int): Boolean =
        projectId.toString() in preference.getStringSet(KEY)

    override suspend fun setAutoOpen(projectId: Int, isAutoOpen: Boolean) {
        val projects = preference.getStringSet(KEY)
        preference.putStringSet(KEY, if (isAutoOpen) projects + projectId.toString() else projects - projectId.toString())
    }

    private companion object {
        const val KEY = "auto_open_projects"
    }
}
