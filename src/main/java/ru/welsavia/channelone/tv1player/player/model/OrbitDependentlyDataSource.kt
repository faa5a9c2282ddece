package ru.welsavia.channelone.tv1player.player.model

/** What the playback takes from the selected orbit: its EPG id. */
data class OrbitDependentlyDataSource(val epgId: String)
