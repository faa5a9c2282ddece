/*
 * Builds the socdem model from its config entry; a null entry gives both fields null.
 */
package ru.welsavia.channelone.tv1player.api.mappers

import ru.welsavia.channelone.tv1player.api.entries.SocdemEntry
import ru.welsavia.channelone.tv1player.api.model.Socdem

internal object SocdemConfigMapper {

    fun map(entry: SocdemEntry?): Socdem = Socdem(
        apiUrl = entry?.apiUrl,
        token = entry?.token,
    )
}
