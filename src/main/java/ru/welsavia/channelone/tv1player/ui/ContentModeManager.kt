package ru.welsavia.channelone.tv1player.ui

/**
 * Holds the content mode the player is in.
 */
class ContentModeManager {

    var currentMode: ContentMode = ContentMode.Idle
        private set

    fun setMode(mode: ContentMode) {
        currentMode = mode
    }

    /** The player's content type for the mode: live (and idle) play as MAIN. */
    fun toPlayerContentType(): VideoPlayer.ContentType = when (currentMode) {
        is ContentMode.Dvr -> VideoPlayer.ContentType.DVR()
        is ContentMode.Vod -> VideoPlayer.ContentType.VOD()
        ContentMode.Live, ContentMode.Idle -> VideoPlayer.ContentType.MAIN()
    }
}
