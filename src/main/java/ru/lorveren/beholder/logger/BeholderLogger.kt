/*
 * Declares a logging sink that takes a tag, a message and an optional throwable, with the tag
 * defaulting to a private constant.
 */
package ru.lorveren.beholder.logger

interface BeholderLogger {

    /**
     *  Отчет о выпоняеемых действиях у плеера
     */
    fun log(
        tag: String = DEFAULT_TAG,
        message: String,
        throwable: Throwable? = null,
    )

    private companion object {
        private const val DEFAULT_TAG = "BeholderLog"
    }
}
