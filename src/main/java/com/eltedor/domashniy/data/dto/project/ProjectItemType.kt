package com.eltedor.domashniy.data.dto.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Project kind as the server names it, the same strings as the catalog's filter[type].
 */
@Serializable
enum class ProjectItemType {
    @SerialName("serials")
    SERIALS,
    @SerialName("kino")
    MOVIE,
    @SerialName("program")
    PROGRAM,
    UNKNOWN
}
