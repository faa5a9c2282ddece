/*
 * Implements NetworkRepository by forwarding each call to a Retrofit-generated ApiService. Results
 * and exceptions pass straight through, with no mapping, caching or retry, and the service proxy
 * is built once, on first use.
 */
package ru.lorveren.beholder.data.network

import retrofit2.Retrofit

import ru.lorveren.beholder.data.network.api.ApiService
import ru.lorveren.beholder.data.network.models.ScrobblingConfigResponse
import ru.lorveren.beholder.data.network.models.ViewEventRequest
import ru.lorveren.beholder.domain.NetworkRepository

class NetworkRepositoryImpl(
    private val client: Retrofit
) : NetworkRepository {

    /**
     * Created lazily, so Retrofit builds the proxy at the first request and every later call
     * reuses that instance.
     */
    private val service: ApiService by lazy {
        client.create(ApiService::class.java)
    }

    override suspend fun getSettings(
        version: String,
        serviceId: String
    ): ScrobblingConfigResponse {
        return service.getSettings(version, serviceId)
    }

    override suspend fun sendEvents(
        version: String,
        scrobblingVersion: String,
        viewEventRequest: ViewEventRequest,
        token: String
    ) {
        // The arguments are reordered here because the interface takes the token before the
        // request body.
        service.sendEvents(version, scrobblingVersion, token, viewEventRequest)
    }

    override suspend fun deleteProgress(version: String, projectId: Long, token: String) {
        service.deleteProgress(version, projectId, token)
    }

}
