/*
 * Small Android helpers: collecting a flow on the main thread, switching a view's visibility, and
 * detecting a television UI mode.
 */
package ru.welsavia.channelone.tv1player.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects the flow in [scope] on the main thread.
 */
fun <T> Flow<T>.collectOnMain(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch(Dispatchers.Main) {
        // The job ends when the flow completes or the scope is cancelled; action runs for one
        // value at a time, in order.
        collect { action(it) }
    }

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, which INVISIBLE would keep.
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * True on a television (UI mode "television").
 */
fun isAndroidTV(context: Context): Boolean {
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}
