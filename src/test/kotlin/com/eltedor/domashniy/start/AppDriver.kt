package com.eltedor.domashniy.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Drives a running activity as a user would: lets time pass, reads what shows (views and the Compose
 * semantics tree), taps what carries a label, and writes a screenshot.
 */
object AppDriver {

    /**
     * Lets [millis] of the app's time pass in frames of 20 ms, running the main looper (frames, posted work), and at
     * least as much wall time, for work on other threads.
     */
    fun settle(millis: Long) {
        repeat((millis / 20).toInt().coerceAtLeast(1)) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            layoutWindows()
        }
    }

    /**
     * A device draws every window each frame, and Compose measures and lays out what changed in that draw pass.
     * Robolectric has no surface to draw on, so here each window's Compose views are measured and laid out as the
     * frame would (as Compose's own test rule does), or a lazy list would never compose items that arrive later.
     */
    private fun layoutWindows() {
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.flatMap(::composeRoots).forEach { it.measureAndLayoutForTest() }
    }

    /** Settles until [label] shows, for at most [millis]; true if it showed. */
    fun waitFor(activity: Activity, label: String, millis: Long = 15_000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (find(activity, label) != null) return true
            settle(100)
        }
        return false
    }

    /** Settles until [done] holds, for at most [millis]; true if it came to hold. */
    fun settleUntil(millis: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            settle(100)
        }
        return done()
    }

    fun labels(activity: Activity): List<String> = semanticsNodes(activity).map(::label).filter { it.isNotEmpty() }

    fun find(activity: Activity, label: String): SemanticsNode? =
        semanticsNodes(activity).firstOrNull { label(it).contains(label) }

    /** Taps the node labelled [label]: its click action, or a touch at its centre. "@x:y" touches that point (px). */
    fun tap(activity: Activity, label: String) {
        if (label.startsWith("@")) {
            val (x, y) = label.removePrefix("@").split(':').map { it.trim().toFloat() }
            touch(activity, x, y)
            settle(300)
            return
        }
        val node = find(activity, label) ?: error("Nothing labelled \"$label\" shows; labels: ${labels(activity)}")
        // A disabled control keeps its click action in the tree; a user's touch does not reach it.
        val click = node.config.getOrNull(SemanticsActions.OnClick)?.action?.takeIf { SemanticsProperties.Disabled !in node.config }
        if (click != null) {
            click()
        } else {
            val bounds = node.boundsInWindow
            touch(activity, bounds.center.x, bounds.center.y)
        }
        settle(300)
    }

    /** Types [text] into the [index]th text field that shows (it gets focus first, as a tap gives it). */
    fun type(activity: Activity, text: String, index: Int = 0) {
        val field = semanticsNodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            .getOrNull(index) ?: error("No text field $index shows; labels: ${labels(activity)}")
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        settle(300)
    }

    fun touch(activity: Activity, x: Float, y: Float) {
        val view = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The view tree, with each Compose view's semantics tree under it. */
    fun dump(activity: Activity): String = buildString { dumpView(activity.window.decorView, 0) }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The semantics nodes of every window that shows (the activity's and its dialogs'), merged as a reader hears them. */
    fun semanticsNodes(activity: Activity): List<SemanticsNode> = windows(activity)
        .flatMap(::composeRoots).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun windows(activity: Activity): List<View> = WindowManagerGlobal.getInstance().let { windows ->
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }
    }.ifEmpty { listOf(activity.window.decorView) }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun label(node: SemanticsNode): String {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        return texts.joinToString(" ")
    }

    private fun StringBuilder.dumpView(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val rect = Rect().also { view.getGlobalVisibleRect(it) }
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (id != null) append(" #").append(id)
        append(' ').append(rect.toShortString())
        if (view is TextView && !view.text.isNullOrEmpty()) append(" \"").append(view.text).append('"')
        append('\n')
        if (view is ViewRootForTest) dumpNode(view.semanticsOwner.rootSemanticsNode, depth + 1)
        if (view is ViewGroup) (0 until view.childCount).forEach { dumpView(view.getChildAt(it), depth + 1) }
    }

    private fun StringBuilder.dumpNode(node: SemanticsNode, depth: Int) {
        val label = label(node)
        val clickable = node.config.getOrNull(SemanticsActions.OnClick) != null
        if (label.isNotEmpty() || clickable) {
            val b = node.boundsInWindow
            append("  ".repeat(depth)).append("[compose]")
            if (label.isNotEmpty()) append(" \"").append(label).append('"')
            if (clickable) append(" clickable")
            append(" [${b.left.toInt()},${b.top.toInt()}][${b.right.toInt()},${b.bottom.toInt()}]\n")
        }
        node.children.forEach { dumpNode(it, if (label.isNotEmpty() || clickable) depth + 1 else depth) }
    }
}

/** The first view of [type] in this view's tree (itself included), depth first. */
fun <T : View> View.find(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
    else -> null
}
