/*
 * Gives a paging source of liked tracks, each mapped to LikedTrack, and a setter for the like
 * flag. The setter calls like or unlike on the data source and then emits (trackId, isLiked) on a
 * shared flow that open screens can collect.
 */
package com.ctc.media.sdk.projects.repositories

import androidx.paging.PagingSource
import com.ctc.media.sdk.likes.datasources.LikesDataSource
import com.ctc.media.sdk.likes.models.LikedTrack
import com.ctc.media.sdk.likes.models.toDomain
import com.ctc.media.sdk.utils.TokenPagingSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

interface LikesRepository {
    /**
     * Each change the server accepted, as (trackId, isLiked).
     */
    val likeChanges: SharedFlow<Pair<Int, Boolean>>

    fun likesPagingSource(): PagingSource<String, LikedTrack>

    /**
     * Likes or unlikes the track; a failure is thrown and announces nothing.
     */
    suspend fun setLike(trackId: Int, isLiked: Boolean)
}

class LikesRepositoryImpl(
    private val dataSource: LikesDataSource,
) : LikesRepository {

    /**
     * With replay 0, late subscribers see only later changes. The 16 extra slots let emit return
     * at once while collectors lag, and it suspends only when they are full.
     */
    private val changes = MutableSharedFlow<Pair<Int, Boolean>>(extraBufferCapacity = 16)
    override val likeChanges: SharedFlow<Pair<Int, Boolean>> = changes.asSharedFlow()

    override fun likesPagingSource(): PagingSource<String, LikedTrack> =
        TokenPagingSource(loadPage = { dataSource.getLikedTracks(it) }, map = { it.toDomain() })

    override suspend fun setLike(trackId: Int, isLiked: Boolean) {
        if (isLiked) dataSource.like(trackId) else dataSource.unlike(trackId)
        // Only runs if the like or unlike call returned without throwing.
        changes.emit(trackId to isLiked)
    }
}
