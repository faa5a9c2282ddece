package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO для ответа сервера о статусе участия пользователя в конкурсе
 */
@Serializable
data class ContestStatusResponse(
    @SerialName("has_participated")
    val hasParticipated: Boolean? = null
)
