package ru.welsavia.channelone.tv1player.util

import java.util.Locale
import kotlin.random.Random

object IdHelper {

    private const val ERROR_CODE_LENGTH = 6
    private const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

    /**
     * A short random code shown to the user with an error and sent with its tracking, so support
     * can find the event.
     */
    fun generateErrorCode(): String =
        (1..ERROR_CODE_LENGTH).map { ALPHABET[Random.nextInt(ALPHABET.length)] }.joinToString("").uppercase(Locale.ROOT)
}
