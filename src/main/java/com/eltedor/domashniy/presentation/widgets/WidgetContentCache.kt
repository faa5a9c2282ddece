/*
 * Caches widget content per key in Compose snapshot maps, so readers recompose when a load
 * finishes. Each load is a coroutine in the caller's scope and is tracked in inFlight until it
 * ends. loadIfNeeded skips keys that are done or still loading, refresh cancels and restarts, and
 * loadOrRefresh chooses between them by version.
 */
package com.eltedor.domashniy.presentation.widgets

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class WidgetContentCache {
    private val widgets: SnapshotStateMap<String, WidgetEntity> = mutableStateMapOf<String, WidgetEntity>()
    private val completedKeys: SnapshotStateMap<String, Boolean> = mutableStateMapOf<String, Boolean>()
    private val inFlight = mutableMapOf<String, Job>()
    private val lastRefreshVersions = mutableMapOf<String, Long>()

    operator fun get(key: String): WidgetEntity? = widgets[key]

    fun loadIfNeeded(
        key: String,
        scope: CoroutineScope,
        loader: suspend () -> WidgetEntity?
    ) {
        if (completedKeys[key] == true || key in inFlight) return
        load(key, scope, loader)
    }

    fun refresh(
        key: String,
        scope: CoroutineScope,
        loader: suspend () -> WidgetEntity?
    ) {
        // Cancels the running load so that only the new job is tracked for this key.
        inFlight.remove(key)?.cancel()
        completedKeys.remove(key)
        load(key, scope, loader)
    }

    fun loadOrRefresh(
        key: String,
        refreshVersion: Long,
        scope: CoroutineScope,
        loader: suspend () -> WidgetEntity?
    ) {
        when {
            // Version 0 means no refresh was asked for. For example, versions 0, 3, 3, 4 give a
            // plain load, a refresh, nothing, then a refresh.
            refreshVersion == 0L -> loadIfNeeded(key, scope, loader)
            lastRefreshVersions[key] == refreshVersion -> Unit
            else -> {
                lastRefreshVersions[key] = refreshVersion
                refresh(key, scope, loader)
            }
        }
    }

    private fun load(
        key: String,
        scope: CoroutineScope,
        loader: suspend () -> WidgetEntity?
    ) {
        // Starts lazily so the job is stored in inFlight before its body can run and reach the
        // finally check.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            val currentJob = currentCoroutineContext().job
            try {
                runCatching { loader() }
                    .onSuccess { widget ->
                        // A loader that gives no widget keeps any earlier one.
                        if (widget != null) widgets[key] = widget
                        completedKeys[key] = true
                    }
                    .onFailure { error ->
                        if (error !is CancellationException) {
                            // A failure still marks the key complete, so loadIfNeeded won't retry
                            // it. A cancelled load leaves the key open.
                            completedKeys[key] = true
                        }
                    }
            } finally {
                // A newer load for the same key may already have replaced this job
                if (inFlight[key] === currentJob) {
                    inFlight.remove(key)
                }
            }
        }
        inFlight[key] = job
        job.start()
    }
}
