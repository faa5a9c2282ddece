/*
 * Casts whatever ownerProducer returns to ViewModelStoreOwner; a null or non-owner result makes
 * the cast throw.
 */
package ru.welsavia.channelone.tv1player.player

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
