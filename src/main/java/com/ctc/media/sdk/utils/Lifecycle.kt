package com.ctc.media.sdk.utils

/**
 * Lifecycle moments of the host screen that the SDK's players follow.
 */
sealed interface LifecycleEvent {
    data object OnResume : LifecycleEvent

    data object OnStop : LifecycleEvent
}
