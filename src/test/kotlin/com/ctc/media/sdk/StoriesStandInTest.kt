package com.ctc.media.sdk

import android.app.Application
import kotlinx.coroutines.runBlocking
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
        val sdk = StoriesSdk(RuntimeEnvironment.getApplication(), appId = "domashniy", userAuthenticationCallback = { })
        val found = runBlocking {
            sdk.authService.signInGuestUser("guest-1").getOrThrow()
            sdk.dataSorces.searchDataSource.searchProjects("озер", 10, null)
        }
        assertEquals(listOf("Дом у озера"), found.data.map { it.attributes.title })
    }
}
