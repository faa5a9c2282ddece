/*
 * States of loading a live stream: in progress, loaded info, or an error id. The two secondary-API
 * cases carry the failing URL and the cause, and the HTTP case also carries the code.
 */
package ru.welsavia.channelone.tv1player.api.model

import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo

sealed class LiveStreamResult {
    object Loading : LiveStreamResult()
    data class Success(val data: LiveStreamInfo) : LiveStreamResult()
    data class Error(val error: ErrorId) : LiveStreamResult()
    data class SecondaryApiParseResponseError(val apiUrl: String, val e: Throwable?) : LiveStreamResult()
    data class SecondaryApiRequestHttpError(val httpErrorCode: Int, val apiUrl: String, val e: Throwable?) : LiveStreamResult()
}
