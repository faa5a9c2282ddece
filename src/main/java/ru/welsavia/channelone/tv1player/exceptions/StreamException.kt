package ru.welsavia.channelone.tv1player.exceptions

/** The streams API gave no playable stream. */
class StreamException(message: String) : Exception(message)
