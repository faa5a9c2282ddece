/*
 * Checks that WidgetContentCache.loadOrRefresh runs its loader once per key and refresh version,
 * runs it once more only when the version changes, and keeps the entry it already holds when a
 * later load returns null or throws.
 */
package com.eltedor.domashniy.presentation.widgets

import android.app.Application
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetHostTest {
    @Test
    fun contentCacheLoadsOnceAndReloadsOnlyForANewRefreshVersion() = runBlocking {
        val cache = WidgetContentCache()
        // Unconfined runs anything started in this scope on the calling thread until it first
        // suspends, so the load counter needs no other thread.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        var loads = 0
        val first = WidgetEntity.Empty.copy(title = "first")
        cache.loadOrRefresh("k", 0L, scope) { loads++; first }
        cache.loadOrRefresh("k", 0L, scope) { loads++; first }
        // The second call uses the same key and version 0, so its loader never runs.
        assertEquals(1, loads)
        assertEquals(first, cache["k"])

        // A bumped version reloads once; the same version again does not.
        cache.loadOrRefresh("k", 1L, scope) { loads++; null }
        cache.loadOrRefresh("k", 1L, scope) { loads++; null }
        // Lets anything resumed on runBlocking's event loop run before the count is read.
        yield()
        // Two loads: the first at version 0 and one at version 1, whose repeat is skipped.
        assertEquals(2, loads)
        // A load that gives nothing or fails keeps the widget already shown.
        cache.loadOrRefresh("k", 2L, scope) { error("offline") }
        // Neither the null result at version 1 nor the error at version 2 replaced the entry
        // loaded at version 0.
        assertEquals(first, cache["k"])
    }
}
