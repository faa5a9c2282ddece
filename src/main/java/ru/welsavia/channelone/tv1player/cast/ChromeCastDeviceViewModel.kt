package ru.welsavia.channelone.tv1player.cast

import java.io.Serializable

/** A cast receiver as the device list shows it. */
data class ChromeCastDeviceViewModel(
    val name: String,
    val title: String,
    val address: String,
) : Serializable
