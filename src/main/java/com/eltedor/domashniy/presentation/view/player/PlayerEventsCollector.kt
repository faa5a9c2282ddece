/*
 * Collects player events on viewModelScope and skips consecutive equal events. collectLatest
 * cancels an unfinished handler as soon as a newer event arrives.
 */
package com.eltedor.domashniy.presentation.view.player

import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.player.data.PlayerEvent
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

fun PlayerViewModel.collectPlayerEvents(playerEvents: SharedFlow<PlayerEvent>) {
    viewModelScope.launch {
        playerEvents.distinctUntilChanged().collectLatest { event -> handlePlayerEvent(event) }
    }
}
