/*
 * Device kinds, each carrying a lowercase type string.
 */
package ru.welsavia.channelone.tv1player.entities

enum class DeviceType(val type: String) {
    MOBILE("mobile"),
    TV("tv"),
}
