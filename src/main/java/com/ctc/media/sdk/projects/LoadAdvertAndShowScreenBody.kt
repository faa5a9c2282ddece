package com.ctc.media.sdk.projects

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Marks the advert as watched, then resumes the suspended caller.
suspend fun ProjectViewModel.loadAdvertAndShowScreenBody(continuation: Continuation<Unit>) {
    withContext(Dispatchers.IO) {
        markWatchedAdvertInIo()
    }
    // Resumes even when marking fails, because the returned Result is ignored.
    continuation.resume(Unit)
}
