/*
 * Keeps favorite flags in one MutableStateFlow map and exposes it read-only. publish merges a
 * single entry into that map, and clear empties it for every observer.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FavoriteEventBusImpl : FavoriteEventBus {

    private val _states = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    override val states: StateFlow<Map<String, Boolean>> = _states.asStateFlow()

    override suspend fun publish(projectId: String, isFavorite: Boolean) {
        // Blank ids are dropped, so they never become map keys.
        if (projectId.isNotBlank()) {
            // update retries if another writer changes the map at the same time. A repeated id
            // replaces its earlier flag: publishing "a" true and then false leaves {a=false}.
            _states.update { current -> current + (projectId to isFavorite) }
        }
    }

    override suspend fun clear() {
        _states.value = emptyMap()
    }
}
