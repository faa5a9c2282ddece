/*
 * Declares the suspend network calls for sending view events with a token, fetching scrobbling
 * settings for a service, and deleting a project's progress.
 */
package ru.lorveren.beholder.domain

import ru.lorveren.beholder.data.network.models.ScrobblingConfigResponse
import ru.lorveren.beholder.data.network.models.ViewEventRequest

interface NetworkRepository {

    suspend fun sendEvents(
        version: String,
        scrobblingVersion: String,
        viewEventRequest: ViewEventRequest,
        token: String
    )

    suspend fun getSettings(version: String, serviceId: String): ScrobblingConfigResponse

    suspend fun deleteProgress(version: String, projectId: Long, token: String)
}
