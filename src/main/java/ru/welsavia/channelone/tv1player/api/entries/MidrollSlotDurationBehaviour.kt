package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * What happens when a creative's time-out hits inside a mid-roll slot: load the next creative or
 * end the slot.
 */
enum class MidrollSlotDurationBehaviour {
    @SerializedName("NEXT_LOAD") NEXT_LOAD,
    @SerializedName("END_SLOT") END_SLOT,
}
