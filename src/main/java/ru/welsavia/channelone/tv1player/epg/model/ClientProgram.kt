package ru.welsavia.channelone.tv1player.epg.model

/**
 * A programme as the SDK hands it to the host app.
 */
data class ClientProgram(
    val id: String,
    val programId: String,
    val title: String,
    val titles: List<Title>,
    val ratings: List<Rating>,
    val startTimestampMs: Long,
    val endTimestampMs: Long,
) {
    data class Title(val lang_iso639_1: String, val title: String)

    data class Rating(val rating: String)
}
