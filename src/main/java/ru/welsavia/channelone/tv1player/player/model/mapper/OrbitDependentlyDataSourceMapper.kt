/*
 * Carries only the EPG id from the live-stream API data source into the orbit-dependent data
 * source; nothing else is copied.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper

import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.player.model.OrbitDependentlyDataSource

internal object OrbitDependentlyDataSourceMapper {
    fun map(dataSource: LiveStreamApiDataSource) = OrbitDependentlyDataSource(dataSource.epgId)
}
