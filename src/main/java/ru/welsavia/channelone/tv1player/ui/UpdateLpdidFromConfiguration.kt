/*
 * Asks AdFoxProvider to refresh the lpdid, using the configured adfoxGetIdUrl and a client from
 * RetrofitSimpleClient.getClient(). applyRemoteConfig runs it on the IO dispatcher.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.api.RetrofitSimpleClient
import ru.welsavia.channelone.tv1player.providers.AdFoxProvider

internal suspend fun ValvoroTVPlayerViewModel.updateLpdidFromConfiguration() {
    AdFoxProvider.updateLpdid(
        playerConfiguration.adfoxGetIdUrl,
        RetrofitSimpleClient.getClient(),
    )
}
