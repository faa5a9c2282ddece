/*
 * Lets an implementer react to a content mode switch; the default body does nothing.
 */
package ru.welsavia.channelone.tv1player.player.listeners

import ru.welsavia.channelone.tv1player.player.model.Content

interface ContentSwitcher {

    fun onSwitchContentMode(content: Content) = Unit
}
