package ru.welsavia.channelone.tv1player.player.model

/**
 * The quartile of a creative at which the next one is preloaded.
 */
enum class AdQuartile(val number: Int) {
    FIRST(1),
    SECOND(2),
    THIRD(3);

    companion object {
        /** Any number other than 1 or 2 gives [THIRD]. */
        fun getQuartileByNumber(number: Int): AdQuartile =
            values().firstOrNull { it.number == number } ?: THIRD
    }
}
