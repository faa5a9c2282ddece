/*
 * Calls the favourites endpoints of the SDK server. Each method builds one StoriesOperation from
 * an HTTP method and path, runs it and throws when it fails. The list call returns the paged
 * wrapper, so the caller can pass its next page token back for the following page.
 */
package com.ctc.media.sdk.favorites.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

interface FavoritesDataSource {
    suspend fun getFavoriteProjects(nextPageToken: String?): NetworkModelDto<List<ProjectWithDetailsDto>>

    suspend fun addFavoriteProject(projectId: Int)

    suspend fun removeFavoriteProject(projectId: Int)
}

class NetworkFavoritesDataSource(
    private val storiesNetwork: StoriesNetwork,
) : FavoritesDataSource {

    /**
     * The first page is requested with a null token.
     */
    override suspend fun getFavoriteProjects(nextPageToken: String?): NetworkModelDto<List<ProjectWithDetailsDto>> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/favorites/projects",
            mapOf("page_token" to nextPageToken),
            responseSerializer = { NetworkModelDto.serializer(ListSerializer(ProjectWithDetailsDto.serializer())) },
        ).run().getOrThrow().value

    /**
     * Adding is a POST and removing a DELETE on the same project path. Both read the body with the
     * Unit serializer, so only success or failure matters.
     */
    override suspend fun addFavoriteProject(projectId: Int) {
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Post,
            "private/v1/favorites/projects/$projectId",
            responseSerializer = { Unit.serializer() },
        ).run().getOrThrow()
    }

    override suspend fun removeFavoriteProject(projectId: Int) {
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Delete,
            "private/v1/favorites/projects/$projectId",
            responseSerializer = { Unit.serializer() },
        ).run().getOrThrow()
    }
}
