package ru.lorveren.beholder.domain.models

import ru.lorveren.beholder.data.network.models.DataResponse
import ru.lorveren.beholder.data.network.models.ScrobblingConfigResponse
import ru.lorveren.beholder.data.network.models.SendResponse

fun ScrobblingConfigResponse.toModel() = ScrobblingConfig(
    data = data.toModel()
)

/**
 * Accepts null: a missing response gives period 0, null mandatoryPoints and a Send with no track
 * types.
 */
fun DataResponse?.toModel() = Data(
    period = this?.period ?: 0,
    mandatoryPoints = this?.mandatoryPoints,
    send = this?.send.toModel()
)

fun SendResponse?.toModel() = Send(
    trackTypes = this?.trackTypes ?: listOf()
)

/**
 * Scrobbling settings of the service: send period, mandatory points (percent of the track) and the
 * track types the server accepts.
 */
data class ScrobblingConfig(
    val data: Data
)
