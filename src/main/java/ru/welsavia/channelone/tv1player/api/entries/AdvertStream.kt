package ru.welsavia.channelone.tv1player.api.entries

/**
 * The "ads_config_object" section: stored with the configuration, read by no part of the SDK.
 */
class AdvertStream
