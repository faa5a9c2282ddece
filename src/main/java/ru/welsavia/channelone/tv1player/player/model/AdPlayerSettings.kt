package ru.welsavia.channelone.tv1player.player.model

import ru.welsavia.channelone.tv1player.api.entries.MidrollSlotDurationBehaviour

/**
 * How adverts are played: at which quartile the next creative is preloaded, what a mid-roll does
 * when a creative times out, what a click does, and whether multi-VAST answers are used.
 */
data class AdPlayerSettings(
    val adLoadOnQuartile: AdQuartile,
    val midrollSlotDurationBehaviour: MidrollSlotDurationBehaviour,
    val onAdClickedAction: (String) -> Unit,
    val isUseMultiVast: Boolean,
) {
    val adQuartile: AdQuartile
        get() = adLoadOnQuartile

    val onURLClick: (String) -> Unit
        get() = onAdClickedAction
}
