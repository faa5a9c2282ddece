package ru.welsavia.channelone.tv1player.entities

import java.io.Serializable

/**
 * A quality the user can pick. [Auto] leaves the choice to the player; any other quality names a
 * frame height (and, when it comes from a stream track, that track's bitrate).
 */
data class Quality(
    val title: String,
    val height: Int,
    val bitrate: Int = 0,
) : Serializable {

    val isAuto: Boolean
        get() = height == 0

    companion object {
        @JvmField
        val Auto = Quality("Auto", 0)

        /**
         * The qualities offered when the stream has told no track list yet.
         */
        @JvmStatic
        fun getList(): List<Quality> = listOf(
            Auto,
            Quality("1080p", 1080),
            Quality("720p", 720),
            Quality("480p", 480),
            Quality("360p", 360),
            Quality("240p", 240),
        )
    }
}
