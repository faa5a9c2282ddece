package com.eltedor.domashniy.data.player.beholder.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO сохранения прогресса для Beholder.
 * EN: DTO for saving progress to Beholder.
 *
 * RU: Отправляем массив элементов views с user_id.
 * EN: We send an array of views with user_id.
 */
@Serializable
data class SaveProgressRequest(
    @SerialName("user_id") val userId: Int,
    val views: List<ViewsForSave>,
)
