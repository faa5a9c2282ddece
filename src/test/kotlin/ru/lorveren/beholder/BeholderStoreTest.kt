/*
 * Tests the Beholder view-event storage at three levels. It drives the DAO on an in-memory Room
 * database and opens a version-1 database file through the app's singleton
 * BeholderDatabase.getDatabase. It also uses the Beholder facade, which keeps events locally until
 * its token lambda gives a value and then posts them to a MockWebServer.
 */
package ru.lorveren.beholder

import android.app.Application
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.beholder.data.local.database.BeholderDatabase
import ru.lorveren.beholder.data.local.database.dto.ViewEventDto
import ru.lorveren.beholder.domain.models.BeholderApiSettings
import ru.lorveren.beholder.presentation.Beholder
import ru.lorveren.beholder.presentation.models.ViewEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeholderStoreTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storeKeepsOneRowPerTrackNewestFirst() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, BeholderDatabase::class.java).build()
        val dao = db.viewEventsDao()
        // Rows are keyed by trackId, so the third save, also track 1, replaces the first.
        // getAllEvents then lists track 2 (created 30) before track 1 (created 20), newest first.
        dao.saveEvent(ViewEventDto(1, 10, 7, 5, 600, "NORMAL", false))
        dao.saveEvent(ViewEventDto(2, 30, 8, 5, 600, "NORMAL", false))
        dao.saveEvent(ViewEventDto(1, 20, 7, 99, 600, "NORMAL", true))

        assertEquals(listOf(2L, 1L), dao.getAllEvents().map { it.trackId })
        // The row for project 7 is the replacing one, with stop time 99 and hidden true.
        assertEquals(ViewEventDto(1, 20, 7, 99, 600, "NORMAL", true), dao.getEventByProjectId(7).single())
        // Only track 2 belongs to project 8, so track 1 remains.
        dao.deleteEventByProjectId(8)
        assertEquals(listOf(1L), dao.getAllEvents().map { it.trackId })
        dao.deleteAllEvents()
        assertTrue(dao.isEmpty())
        db.close()
    }

    @Test
    fun eventsStoredByTheFirstVersionAreKeptWhenTheAppOpensTheDatabase() = runBlocking {
        // The file as version 1 of the schema left it: the events in `event`.
        context.openOrCreateDatabase("beholder_database", 0, null).use {
            // The table is built by hand in its version-1 shape. Setting version to 1 makes Room
            // treat the file as older and migrate it on open.
            it.execSQL("CREATE TABLE `event` (`track_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `stop_time` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `track_type` TEXT NOT NULL, `is_hide` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`track_id`))")
            it.execSQL("INSERT INTO `event` VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf<Any>(1, 10, 7, 5, 600, "NORMAL", 0))
            it.version = 1
        }
        // The app's single database is opened anew, on this test's files.
        val instance = BeholderDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        instance.set(null, null)
        val events = try {
            BeholderDatabase.getDatabase(context).viewEventsDao().getAllEvents()
        } finally {
            BeholderDatabase.getDatabase(context).close()
            instance.set(null, null)
        }

        // The row survives the migration, and is_hide 0 reads back as false.
        assertEquals(listOf(ViewEventDto(1, 10, 7, 5, 600, "NORMAL", false)), events)
    }

    @Test
    fun eventsStayLocalWithoutTokenAndAreSentWithIt() = runBlocking {
        // One empty 200 response is queued, which covers the single POST expected.
        val server = MockWebServer().apply { enqueue(MockResponse()) }
        // The token lambda reads this variable at each call, so assigning it later changes what
        // the next saveOrSendEvent does.
        var token = ""
        val beholder = Beholder.Builder(context)
            .setUrl(server.url("/").toString())
            .setToken { token }
            .setBeholderApiSettings(
                BeholderApiSettings.ApiConfig(
                    BeholderApiSettings.ConfigurationApiSettings("1", "5"),
                    BeholderApiSettings.DeleteApiSettings("2"),
                    BeholderApiSettings.SendApiSettings("2", "3")
                )
            )
            .setTrackTypes(listOf("NORMAL"))
            .build()
        val event = ViewEvent(1, 0, 7, 30, 600, "NORMAL", false)

        beholder.saveOrSendEvent(event)
        // Hiding sets isHide on the local row for project 7, and deleting its progress removes the
        // row.
        beholder.hideWatchingProjectById(7)
        assertEquals(listOf(event.copy(isHide = true)), beholder.getLocalStorageEvents())
        beholder.deleteWatchingProgress(7)
        assertTrue(beholder.getLocalStorageEvents().isEmpty())

        token = "Bearer jwt"
        beholder.saveOrSendEvent(event)
        // takeRequest blocks until the POST arrives.
        val request = server.takeRequest()
        // The SendApiSettings values shape the path: "2" gives /v2/ and "3" gives scrobbling=3.
        assertEquals("POST /v2/video-bookmarks?scrobbling=3", "${request.method} ${request.path}")
        assertEquals("Bearer jwt", request.getHeader("Authorization"))
        // createdAt 0 is sent as an ISO instant. trackType and isHide are not part of the sent
        // item.
        assertEquals(
            """{"items":[{"created_at":"1970-01-01T00:00:00Z","track_id":1,"project_id":7,"stop_time":30,"total_time":600}],"overwrite":"all"}""",
            request.body.readUtf8()
        )
        // After a successful send, nothing is left in local storage.
        assertTrue(beholder.getLocalStorageEvents().isEmpty())
        server.shutdown()
    }
}
