/*
 * Declares a shared, observable map of project ids to favorite flags that callers publish to and
 * reset.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

import kotlinx.coroutines.flow.StateFlow

interface FavoriteEventBus {
    val states: StateFlow<Map<String, Boolean>>

    suspend fun publish(projectId: String, isFavorite: Boolean)

    suspend fun clear()
}
