package com.eltedor.domashniy.compose.utils

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.StateFlow

/**
 * Wrapper around a single SavedStateHandle entry of type [T], exposed as a StateFlow.
 */
class SavedStateFlow<T>(
    val savedStateHandle: SavedStateHandle,
    val key: String,
    val initialValue: T
) {
    /**
     * When the handle already holds key, that stored value wins and initialValue is ignored.
     */
    val stateFlow: StateFlow<T> = savedStateHandle.getStateFlow(key, initialValue)

    var value: T
        get() = stateFlow.value
        set(value) {
            // Writing through the handle also updates stateFlow.
            savedStateHandle.set(key, value)
        }
}
