package com.eltedor.domashniy.start

import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (runs only when asked: `-Dtest=StartApp -Dstart`; its name is not one surefire runs by default). Robolectric creates App from the
 * manifest and launches MainActivity against the stand-in server; then the given taps are made and
 * a screenshot and a dump of the view tree are written.
 *
 * -Dstart.url=URI   deliver a VIEW intent with this data (a deeplink or a link), as a push or link does
 * -Dstart.tap=A,B   tap what is labelled A, then B (text or content description, e.g. a tab title; @x:y a point)
 * -Dstart.wait=N    seconds to let pass after the start and after each tap (default 8)
 * -Dstart.log      print the app's log (android.util.Log) to the console
 * -Dstart.out=DIR   where screenshot.png and view-tree.txt go (default target/start)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val server = FromStartRule()

    @Test
    fun start() {
        assumeTrue("the start command runs with -Dstart", System.getProperty("start") != null)
        val wait = (System.getProperty("start.wait")?.toLongOrNull() ?: 8L) * 1000
        val out = File(System.getProperty("start.out") ?: "target/start")
        val intent = System.getProperty("start.url")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

        if (System.getProperty("start.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val activity = AppStart.launch(intent).get()
        AppDriver.settle(wait)
        System.getProperty("start.tap")?.split(',')?.filter { it.isNotBlank() }?.forEach { label ->
            AppDriver.tap(activity, label.trim())
            AppDriver.settle(wait)
        }

        AppDriver.screenshot(activity, File(out, "screenshot.png"))
        File(out, "view-tree.txt").writeText(AppDriver.dump(activity))
        println("start: wrote ${File(out, "screenshot.png")} and ${File(out, "view-tree.txt")}")
    }
}
