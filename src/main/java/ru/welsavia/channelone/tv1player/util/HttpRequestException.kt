package ru.welsavia.channelone.tv1player.util

/**
 * An HTTP answer other than 2xx, or a timeout / unknown host mapped to a status code by the
 * await helpers in RetrofitExtends.kt.
 */
class HttpRequestException(val code: Int) : Exception("HTTP error code: $code")
