/*
 * Runs play, stop, resume and pause calls on the video player wrapper as coroutines on the main
 * dispatcher, each kind tracked in its own Job field. A new request cancels only the earlier job
 * of the same kind, so a stop may still overlap a pending play. Each launch builds its own scope
 * with a SupervisorJob and a logging exception handler. Inside, runCatchingCancellable wraps the
 * suspend call, and any failure it returns is logged under the operation's tag.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.kotlinutils.runCatchingCancellable
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PlayerPerformHandler(
        private val videoPlayerWrapper: VideoPlayerWrapper
) {
    /**
     * Each field is read and replaced only by its matching run method, which keeps the four kinds
     * of operation independent.
     */
    private var startPlayJob : Job? = null
    private var stopJob : Job? = null
    private var resumeJob : Job? = null
    private var pauseJob : Job? = null

    fun runVideoPlay() {
        startPlayJob = performJob(startPlayJob, "videoPlay") {
            videoPlayerWrapper.performPlay()
        }
    }

    fun runVideoStop() {
        stopJob = performJob(stopJob, "videoStop") {
            videoPlayerWrapper.performStop()
        }
    }

    fun runVideoResume() {
        resumeJob = performJob(resumeJob, "videoResume") {
            videoPlayerWrapper.performResume()
        }
    }

    fun runVideoPause() {
        pauseJob = performJob(pauseJob, "videoPause") {
            videoPlayerWrapper.performPause()
        }
    }


    // Cancels the previous job and runs the function on the main thread, logging any failure.
    private fun performJob(
            job : Job?,
            tag : String = TAG,
            suspendFunction: suspend () -> Unit
    ) : Job {
        // A null job on the first call is skipped; otherwise only the newest request of this kind
        // keeps running.
        job?.cancel()
        // The scope is not stored, so the returned Job is the only handle for cancelling this work
        // later.
        val uiScope = CoroutineScope(
                Dispatchers.Main
                        + SupervisorJob()
                        + object: AbstractCoroutineContextElement(key = CoroutineExceptionHandler), CoroutineExceptionHandler {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        // Logs failures that escape the runCatchingCancellable block inside the
                        // launched coroutine.
                        SentryLogcatAdapter.e(tag, "Caught exception:", exception)
                    }
                }
        )
        return uiScope.launch {
            runCatchingCancellable {
                suspendFunction()
            }
                    .exceptionOrNull()?.let { e ->
                        SentryLogcatAdapter.e(tag, "Caught exception:", e)
                    }
        }
    }

    companion object {
        const val TAG : String = "PlayerPerformHandler"
    }
}
