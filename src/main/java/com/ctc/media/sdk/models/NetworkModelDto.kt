package com.ctc.media.sdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Envelope of every SDK server response: the payload under "data" and, for paged lists, the
 * paging info under "meta".
 */
@Serializable
data class NetworkModelDto<T>(
    @SerialName("data")
    val data: T,
    @SerialName("meta")
    val meta: MetaDto? = null,
)

/**
 * A null nextPageToken means the last page was read.
 */
@Serializable
data class MetaDto(
    @SerialName("next_page_token")
    val nextPageToken: String? = null,
)
