package ru.welsavia.channelone.tv1player.util

import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.VideoType

object StringUtils {

    /** The title an error is tracked under. */
    fun createErrorTitle(errorId: ErrorId): String = "Error ${errorId.errorId}"

    /** The file extension that tells the player the stream's format ("" when unknown). */
    fun convertVideoTypeToExtension(videoType: VideoType): String = when (videoType) {
        VideoType.HLS -> "m3u8"
        VideoType.MPD, VideoType.MPDP -> "mpd"
        VideoType.UNKNOWN -> ""
    }
}
