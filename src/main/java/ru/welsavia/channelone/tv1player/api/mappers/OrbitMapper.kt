/*
 * Turns a parsed config orbit into the model the player uses. A missing title becomes an empty
 * string, and the other nullable fields pass through unchanged.
 */
package ru.welsavia.channelone.tv1player.api.mappers

import ru.welsavia.channelone.tv1player.api.entries.OrbitApiModel
import ru.welsavia.channelone.tv1player.api.model.Orbit

internal object OrbitMapper {

    /** A missing EPG id becomes -1 ("none"). */
    fun map(model: OrbitApiModel): Orbit = Orbit(
        title = model.title.orEmpty(),
        timezoneOffsetSec = model.timezoneOffsetSec,
        epgId = model.epgId ?: -1,
        streamsApiUrl = model.streamsApiUrl,
        epgApiUrl = model.epgApiUrl,
        tracking = model.tracking,
    )
}
