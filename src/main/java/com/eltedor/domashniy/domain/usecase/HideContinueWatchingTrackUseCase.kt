/*
 * Contract for hiding a continue-watching track by a String or Long project id.
 */
package com.eltedor.domashniy.domain.usecase

interface HideContinueWatchingTrackUseCase {
    suspend fun hideTrack(projectId: String)
    suspend fun hideTrack(projectId: Long)
}
