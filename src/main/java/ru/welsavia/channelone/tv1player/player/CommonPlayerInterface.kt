package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.player.callbacks.PlayerCallbacks
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * Describes common behavior of modules that acts as players
 */
interface CommonPlayerInterface : VideoPlayer, PlayerCallbacks
