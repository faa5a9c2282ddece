package ru.welsavia.channelone.tv1player.player.model

/**
 * Sound of the player: [ENABLED] / [MUTED] as the public API reports it, [VolumeChanged] as the
 * VolumeStateBus posts it.
 */
abstract class VolumeState {
    object Empty : VolumeState()
    object ENABLED : VolumeState()
    object MUTED : VolumeState()
    data class VolumeChanged(val isSoundEnabled: Boolean) : VolumeState()
}
