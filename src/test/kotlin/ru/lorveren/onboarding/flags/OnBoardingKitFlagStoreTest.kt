/*
 * Checks that OnBoardingKitFlagStore keeps Persistent flags across a new store built on the same
 * context, while Session flags exist only in the store that set them. It also checks that
 * clearFlag removes a persistent flag from what later stores read.
 */
package ru.lorveren.onboarding.flags

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnBoardingKitFlagStoreTest {

    @Test
    fun persistentFlagsOutliveTheStoreAndSessionFlagsDoNot() {
        val context = RuntimeEnvironment.getApplication()
        OnBoardingKitFlagStore(context).apply {
            setFlag("hint_was_shown", FlagScope.Persistent)
            setFlag("screen:feed", FlagScope.Session)
            // Within one store both scopes count as active.
            assertEquals(setOf("hint_was_shown", "screen:feed"), getActiveFlags().toSet())
        }

        val restarted = OnBoardingKitFlagStore(context)
        // A list of exactly one element: the session flag must not survive and the persistent one
        // must not be duplicated.
        assertEquals(listOf("hint_was_shown"), restarted.getActiveFlags())
        assertFalse(restarted.getFlag("screen:feed"))

        restarted.clearFlag("hint_was_shown")
        assertFalse(OnBoardingKitFlagStore(context).getFlag("hint_was_shown"))
        // With the only persistent flag cleared, a new store has no active flags at all.
        assertTrue(OnBoardingKitFlagStore(context).getActiveFlags().isEmpty())
    }
}
