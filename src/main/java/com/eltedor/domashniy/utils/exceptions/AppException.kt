package com.eltedor.domashniy.utils.exceptions

import java.io.IOException

/**
 * App-level failures that screens tell apart. An IOException, so OkHttp passes it to the caller as
 * a plain call failure.
 */
sealed class AppException : IOException() {

    /**
     * No network, or the server could not be reached.
     */
    data object NetworkException : AppException()

    /**
     * The installed version is older than the server's minimum.
     */
    data object ExpireVersionException : AppException()
}
