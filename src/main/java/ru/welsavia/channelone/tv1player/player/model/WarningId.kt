package ru.welsavia.channelone.tv1player.player.model

enum class WarningId {
    /** Neither the first frame nor an ad came within the configured time. */
    WARNTO,
}
