/*
 * Checks two small helpers under Robolectric. One is the px extension on a configured xhdpi
 * screen. The other is the generated R.string.app_name, whose numeric ID is pinned and must still
 * name the app_name entry.
 */
package com.eltedor.domashniy.kotlinutils

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.eltedor.domashniy.kotlinutils.extensions.px
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KotlinUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    fun pxDividesBySystemDensity() {
        // xhdpi has a density of 2, so 100 becomes 50.0, and the zero delta demands an exact
        // match.
        assertEquals(50.0, 100.px, 0.0)
    }

    @Test
    fun pinnedIdOfFirstCommitRNamesItsResource() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(0x7f140030, R.string.app_name)
        assertEquals("app_name", context.resources.getResourceEntryName(R.string.app_name))
    }
}
