/*
 * Checks that the favourites repository forwards each change to its data source and announces only
 * the changes that succeed. The fake data source logs adds and removes, and it throws an
 * IOException for a negative project id to stand for a failed request. The test starts listening
 * to favoriteChanges before making three changes, one of which fails, and then compares both the
 * call log and the announced pairs.
 */
package com.ctc.media.sdk.projects

import android.app.Application
import com.ctc.media.sdk.favorites.datasources.FavoritesDataSource
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.models.dto.ProjectAttributesDto
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import com.ctc.media.sdk.projects.repositories.FavoritesRepositoryImpl
import java.io.IOException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesRepositoryTest {

    private val calls = mutableListOf<String>()
    private val dataSource = object : FavoritesDataSource {
        override suspend fun getFavoriteProjects(nextPageToken: String?) =
            NetworkModelDto(listOf(ProjectWithDetailsDto(4, "project", ProjectAttributesDto(title = "P"))))
        override suspend fun addFavoriteProject(projectId: Int) { calls += "add $projectId" }
        // The throw happens before the call is logged, so a failed remove leaves no entry in
        // calls.
        override suspend fun removeFavoriteProject(projectId: Int) {
            if (projectId < 0) throw IOException("offline")
            calls += "remove $projectId"
        }
    }
    private val repository = FavoritesRepositoryImpl(dataSource)

    @Test
    fun acceptedChangesAreSentAndAnnouncedFailedOnesAreNot() = runBlocking {
        // UNDISPATCHED runs the collector up to its first suspension right away, so collection has
        // begun before the first setFavorite; take(2) ends it after two items so await can return.
        val announced = async(start = CoroutineStart.UNDISPATCHED) { repository.favoriteChanges.take(2).toList() }

        repository.setFavorite(4, true)
        // runCatching keeps the IOException from ending the test, so the change after it still
        // runs.
        val failed = runCatching { repository.setFavorite(-1, false) }
        repository.setFavorite(4, false)

        assertTrue(failed.exceptionOrNull() is IOException)
        assertEquals(listOf("add 4", "remove 4"), calls)
        // The failed change for -1 appears in neither list, and the order of the two successful
        // changes is kept.
        assertEquals(listOf(4 to true, 4 to false), announced.await())
    }
}
