/*
 * Hides a continue-watching track, choosing the storage by the type of the id. String ids go to
 * UserRepository, and Long ids go to the object returned by localBeholder.beholder().
 */
package com.eltedor.domashniy.domain.usecase.impl

import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.repository.user_repo.UserRepository
import com.eltedor.domashniy.domain.usecase.HideContinueWatchingTrackUseCase

class HideContinueWatchingTrackUseCaseImpl(
    private val localBeholder: LocalBeholder,
    private val trackRepository: UserRepository
) : HideContinueWatchingTrackUseCase {
    override suspend fun hideTrack(projectId: String) {
        trackRepository.hideTrack(projectId)
    }

    /**
     * Only the local store is updated here. A Long id never reaches UserRepository.
     */
    override suspend fun hideTrack(projectId: Long) {
        localBeholder.beholder().hideWatchingProjectById(projectId)
    }
}
