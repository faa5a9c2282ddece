/*
 * Drives the SDK end to end against the server the rule starts for each test. A guest signs in and
 * a title search returns the one matching project, whether the test signs in first or leaves it to
 * the host's callback.
 */
package com.ctc.media.sdk

import android.app.Application
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesStandInTest {

    @get:Rule
    val server = StandInServerRule()

    @Test
    fun aGuestSignedInThroughTheSdkSearchesItsEnvironment() {
        // The callback does nothing, since the test signs in before searching.
        val sdk = StoriesSdk(RuntimeEnvironment.getApplication(), appId = "domashniy", userAuthenticationCallback = { })
        val found = runBlocking {
            sdk.authService.signInGuestUser("guest-1").getOrThrow()
            sdk.dataSorces.searchDataSource.searchProjects("озер", 10, null)
        }
        assertEquals(listOf("Дом у озера"), found.data.map { it.attributes.title })
    }

    @Test
    fun aRequestWithoutASessionIsAnsweredAfterTheHostSignsTheGuestInAgain() {
        // The host signs in again through the SDK itself, as the app's callback does.
        val sdk = StoriesSdk(RuntimeEnvironment.getApplication(), appId = "domashniy", userAuthenticationCallback = { it.initWithUserId("guest-1") })
        val found = runBlocking {
            // No sign-in comes first, so the search must wait for the callback; the timeout fails
            // the test rather than letting it hang.
            withTimeout(20_000) { sdk.dataSorces.searchDataSource.searchProjects("озер", 10, null) }
        }
        assertEquals(listOf("Дом у озера"), found.data.map { it.attributes.title })
    }
}
