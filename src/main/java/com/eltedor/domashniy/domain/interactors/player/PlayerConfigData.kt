/*
 * Read-only contract for one track's playback setup. Implementers supply every value; only
 * mediaName has a default, which is built from the three name properties.
 */
package com.eltedor.domashniy.domain.interactors.player

import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenTrackEntity
import com.eltedor.domashniy.data.player.data.SirenConfigStream

interface PlayerConfigData {
    /**
     * The labels always appear in the order project, episode (Серия), season (Сезон), followed by
     * a trailing slash. A null name keeps its label but leaves nothing after it. For example, with
     * only projectName "X" set, the result is "Проект X/Серия /Сезон /".
     */
    val mediaName: String
        get() = "Проект ${projectName.orEmpty()}/Серия ${episodeName.orEmpty()}/Сезон ${seasonName.orEmpty()}/"
    val trackId: Long
    val projectId: Long
    val episodeName: String?
    val projectName: String?
    val seasonName: String?
    val nextTrack: SirenTrackEntity?
    val previousTrack: SirenTrackEntity?
    val isPaid: Boolean
    val autoSwitch: SirenAutoSwitchEntity?
    val duration: Long

    val age: Int
    val heartbeatTnsEntity: HeartbeatTnsEntity?
    val streamConfig: SirenConfigStream
    val userHasSubscription: Boolean
    val morpheusId: Int
    val adsRaw: String?
    val codeErrors: List<Int>?
}
