package com.eltedor.domashniy.domain.interactorsImpl

import com.lorveren.siren_client.domain.models.BaseSirenItemEntity
import com.lorveren.siren_client.domain.models.SirenItemEntity
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenStreamEntity
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenErrorPlayListItemEntity
import com.eltedor.domashniy.data.player.data.SirenConfigStream

// Picks a DASH stream if there is one, otherwise an HLS stream.
private fun generateSirenStreamConfig(
    streamList: List<SirenStreamEntity>,
    isPreview: Boolean = false,
): SirenConfigStream? {
    return when {
        // DASH always wins over HLS, even when an HLS stream comes earlier in the list. Within one
        // protocol, the first matching stream is used.
        streamList.any { it.protocol == SirenProtocol.DASH } -> streamList.firstOrNull { it.protocol == SirenProtocol.DASH }
            ?.let { sirenStream ->
                SirenConfigStream(
                    url = sirenStream.url,
                    drmType = sirenStream.drmType,
                    protocol = sirenStream.protocol,
                    lsUrl = sirenStream.lsUrl,
                    isPreview = isPreview
                )
            }
        streamList.any { it.protocol == SirenProtocol.HLS } -> streamList.firstOrNull { it.protocol == SirenProtocol.HLS }
            ?.let { sirenStream ->
                SirenConfigStream(
                    url = sirenStream.url,
                    drmType = sirenStream.drmType,
                    protocol = sirenStream.protocol,
                    lsUrl = sirenStream.lsUrl,
                    isPreview = isPreview
                )
            }
        else -> null
    }
}

internal fun BaseSirenItemEntity.getSirenConfigStream(): SirenConfigStream? {
    return when (this) {
        is SirenItemEntity -> {
            // The main streams take priority. The preview config is built anyway but is used only
            // when the main list has no DASH or HLS stream.
            val mainConfig = generateSirenStreamConfig(streamList = this.streams)
            val previewConfig = generateSirenStreamConfig(streamList = this.previewStreams, isPreview = true)
            return mainConfig ?: previewConfig
        }
        is SirenErrorPlayListItemEntity -> {
            // Error items can only offer their preview streams, so the result is always flagged as
            // a preview.
            generateSirenStreamConfig(streamList = this.previewStreams, isPreview = true)
        }
        else -> null
    }
}
