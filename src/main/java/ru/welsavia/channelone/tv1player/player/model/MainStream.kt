package ru.welsavia.channelone.tv1player.player.model

/** A stream the player plays instead of the channel (a restriction or geo-block replacement). */
class MainStream(url: String) : Stream(url)
