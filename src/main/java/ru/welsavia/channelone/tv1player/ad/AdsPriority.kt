package ru.welsavia.channelone.tv1player.ad

/**
 * Where the adverts of a position come from: the EPG programme's ads or the config's own.
 */
enum class AdsPriority {
    EPG,
    MAIN;

    companion object {
        /** "MAIN" (any case) gives MAIN; anything else, EPG. */
        fun getAdsPriority(value: String): AdsPriority =
            if (value.equals(MAIN.name, ignoreCase = true)) MAIN else EPG
    }
}
