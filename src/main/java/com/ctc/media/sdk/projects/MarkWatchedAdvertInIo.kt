/*
 * Returns the Result of advertInteractor.markWatchedAdvert unchanged, with no handling.
 */
package com.ctc.media.sdk.projects

import com.ctc.media.sdk.projects.models.domain.WatchedEvent

suspend fun ProjectViewModel.markWatchedAdvertInIo(): Result<WatchedEvent> = advertInteractor.markWatchedAdvert()
