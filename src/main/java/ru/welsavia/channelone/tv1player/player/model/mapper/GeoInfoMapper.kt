/*
 * Copies a balancer's country and geo into GeoInfo; a null balancer gives both fields null.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper

import ru.welsavia.channelone.tv1player.player.model.BalancerData
import ru.welsavia.channelone.tv1player.player.model.GeoInfo

internal object GeoInfoMapper {
    fun mapToGeoInfo(balancer: BalancerData?): GeoInfo = GeoInfo(balancer?.country, balancer?.geo)
}
