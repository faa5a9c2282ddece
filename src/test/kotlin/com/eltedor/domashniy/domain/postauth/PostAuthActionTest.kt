/*
 * Plain JVM tests of the queue that holds actions to run after sign-in and of the processor that
 * drains it. The queue drops blank ids, moves a repeated action to the end, and empties on drain.
 * The processor calls FavoriteUseCase.addFavorite for each drained action. Only the successful
 * adds are published on FavoriteEventBusImpl, and a failed one is not retried.
 */
package com.eltedor.domashniy.domain.postauth

import com.eltedor.domashniy.domain.postauth.PostAuthAction.AddProjectToFavorites
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

class PostAuthActionTest {

    @Test
    fun queueSkipsBlankIdsMovesRepeatsToTheEndAndDrainsOnce() = runBlocking {
        val queue = PostAuthActionQueueImpl()
        queue.enqueue(AddProjectToFavorites("1"))
        queue.enqueue(AddProjectToFavorites(" "))
        queue.enqueue(AddProjectToFavorites("2"))
        // Enqueuing "1" again moves it behind "2" instead of adding a duplicate, giving the order
        // 2 then 1; the blank id never appears.
        queue.enqueue(AddProjectToFavorites("1"))

        assertEquals(listOf(AddProjectToFavorites("2"), AddProjectToFavorites("1")), queue.drain())
        // A second drain returns nothing, so drain removes what it hands out.
        assertEquals(emptyList<PostAuthAction>(), queue.drain())
    }

    @Test
    fun processorPublishesOnlySuccessfulAddsAndDropsFailedOnes() = runBlocking {
        val added = mutableListOf<String>()
        // The fake fails only for "bad" and records every id it accepts.
        val favorites = object : FavoriteUseCase {
            override suspend fun addFavorite(projectId: String): Result<Unit> =
                if (projectId == "bad") Result.failure(IllegalStateException()) else Result.success(Unit).also { added += projectId }

            override suspend fun deleteFavorite(projectId: String): Result<Unit> = Result.success(Unit)
        }
        val queue = PostAuthActionQueueImpl()
        val bus = FavoriteEventBusImpl()
        queue.enqueue(AddProjectToFavorites("bad"))
        queue.enqueue(AddProjectToFavorites("7"))

        // Both processors share one queue. The second finds it empty, so "bad" is not retried and
        // "7" is not added twice.
        PostAuthActionProcessor(queue, favorites, bus).processPendingActions()
        PostAuthActionProcessor(queue, favorites, bus).processPendingActions()

        assertEquals(listOf("7"), added)
        // The bus state maps each project id to its favourite flag; the failed "bad" add leaves no
        // entry.
        assertEquals(mapOf("7" to true), bus.states.value)
    }
}
