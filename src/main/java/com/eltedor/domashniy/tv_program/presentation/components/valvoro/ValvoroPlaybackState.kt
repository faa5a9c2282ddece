package com.eltedor.domashniy.tv_program.presentation.components.valvoro

import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram

/**
 * Every field defaults to empty, so ValvoroPlaybackState() means nothing is loaded or selected.
 */
internal data class ValvoroPlaybackState(
    val selectedSubtitle: Subtitle? = null,
    val availableSubtitles: List<Subtitle> = emptyList(),
    val currentProgram: ClientProgram? = null,
)
