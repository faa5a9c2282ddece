package ru.welsavia.channelone.tv1player.exceptions

/** Every source of a stream has failed, or none was given. */
class EmptyUrlsQueueException(message: String) : Exception(message)
