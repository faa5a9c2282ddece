/*
 * Returns the ViewModelStore of the lazily resolved owner, initialising that owner on first
 * invocation.
 */
package ru.welsavia.channelone.tv1player.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelStoreProducer(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore
}
