package ru.valvoro.ctc_android_adsdk.network

import java.io.InterruptedIOException
import tv.valvoro.ads.utils.HttpException

private const val HTTP_STATUS_CODE_TIMEOUT = 408
private const val NO_STATUS_CODE = -1

/** The status code a failed request reports: the server's, 408 for a timeout, else -1. */
internal fun Throwable.usedStatusCode(): Int = when (this) {
    is HttpException -> code
    is InterruptedIOException -> HTTP_STATUS_CODE_TIMEOUT
    else -> NO_STATUS_CODE
}
