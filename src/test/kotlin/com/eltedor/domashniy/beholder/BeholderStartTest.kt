/*
 * Drives the app from launch to check that viewing progress saved with no user signed in is kept
 * in the local store, then uploaded and removed once tokens appear. FromStartRule serves the
 * backend, and AppStart.launch builds the Koin graph that the test reads its LocalBeholder and
 * token stores from. The order matters. The beholder only resolves once the remote host setting
 * has been read, so the test settles until it resolves. It saves an event, and only then writes
 * the tokens.
 */
package com.eltedor.domashniy.beholder

import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.lorveren.beholder.presentation.models.ViewEvent

/**
 * Job 25 from the start: the viewing-progress client is built on the host that the remote settings name; progress
 * recorded while signed out stays in its store, and once the user signs in it is sent to that server and cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BeholderStartTest {
    @get:Rule
    val server = FromStartRule()

    @Test
    fun progressKeptWhileSignedOutIsSentOnSignInAndCleared() {
        AppStart.launch()
        val koin = GlobalContext.get()
        val local = koin.get<LocalBeholder>()
        // beholder() throws until it can be built; runCatching turns that throw into a false
        // condition that settleUntil keeps re-checking.
        assertTrue(AppDriver.settleUntil { runCatching { local.beholder() }.isSuccess })
        val beholder = local.beholder()
        runBlocking {
            // No token is stored yet, so the event must be kept locally; the assertion on track
            // ids below checks that it stayed in the store.
            beholder.saveOrSendEvent(ViewEvent(7001, System.currentTimeMillis(), 101, 120, 1500, "NORMAL", false))
            assertEquals(listOf(7001L), beholder.getLocalStorageEvents().map { it.trackId })
        }

        val user = server.server.accounts.register("viewer@example.com", "secret1")!!
        val (token, refresh) = server.server.accounts.issue(user)
        runBlocking {
            // Writing both tokens is the whole sign-in here; no sign-in screen is driven.
            koin.get<UserTokenDataStorage>().setUserToken(token)
            koin.get<UserRefreshTokenDataStorage>().setUserToken(refresh)
        }

        // The upload is asynchronous, so the test waits for the local store to empty instead of
        // checking at once.
        assertTrue(AppDriver.settleUntil { runBlocking { beholder.getLocalStorageEvents().isEmpty() } })
        // 120 is the fourth ViewEvent argument, so it must arrive unchanged as the stopTime of
        // that user's bookmark for track 7001.
        assertEquals(120, user.bookmarks[7001L]?.stopTime)
        val requests = server.server.requests
        // The request log is the assertion message, so a failure shows what the app actually asked
        // for.
        assertTrue(requests.toString(), requests.any { it.endsWith("/riddler/ANDROID/setting/beholder_hostname") })
        assertTrue(requests.toString(), requests.any { it.startsWith("POST beholder.tv.example/v2/video-bookmarks") })
    }
}
