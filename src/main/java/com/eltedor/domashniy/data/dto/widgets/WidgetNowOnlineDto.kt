/*
 * Decodes a widget item's JSON (title, start and end times, project and episode ids, images, paid
 * flag) into a WidgetItemDto subtype via kotlinx.serialization.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload missing any key still decodes; snake_case keys map
 * to camelCase properties, and images and isPaid override WidgetItemDto members.
 */
@Serializable
data class WidgetNowOnlineDto(
    val title: String? = null,
    @SerialName("time_start") val timeStart: Long? = null,
    @SerialName("time_end") val timeEnd: Long? = null,
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("episode_id") val episodeId: String? = null,
    @SerialName("episodename") val episodeName: String? = null,
    @SerialName("project_type") val projectType: ProjectItemType? = null,
    // override from parent
    override val images: List<PosterImageDto>? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
) : WidgetItemDto()
