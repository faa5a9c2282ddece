/*
 * Handles each timeline refresh in a coroutine on the main dispatcher. Any still-active previous
 * job is cancelled first, so only the latest refresh runs to completion. Subclasses supply
 * onVideoSourceInfoRefreshed, and release cancels the pending job.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class BaseSourceProcessor : SourceProcessor {

    private var sourceJob: Job? = null

    /**
     * Cancels the previous job if it is active, then launches the block in a new scope. The
     * reference is overwritten, so only the newest job can be cancelled later.
     */
    private fun executeJob(block: suspend () -> Unit) = sourceJob?.let {
        if (it.isActive) it.cancel()
    }.also {
        sourceJob = CoroutineScope(Dispatchers.Main).launch {
            block()
        }
    }

    override fun onSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
        executeJob { onVideoSourceInfoRefreshed(source, timeline) }
    }

    override fun release() {
        sourceJob?.cancel()
    }
}
