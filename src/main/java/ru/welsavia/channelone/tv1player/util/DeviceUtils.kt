package ru.welsavia.channelone.tv1player.util

import android.content.Context
import ru.welsavia.channelone.tv1player.entities.DeviceType

object DeviceUtils {

    /** Set from the player configuration: a TV build of the host counts as a TV. */
    @Volatile
    var tvModeEnabled: Boolean = false

    fun getType(context: Context?): DeviceType =
        if (tvModeEnabled || (context != null && isAndroidTV(context))) DeviceType.TV else DeviceType.MOBILE
}
