/*
 * Turns a story's content DTO into its entity tree. The public mapper stamps the caller's story id
 * on the root and passes news, button and every item to private mappers, one for each part. Plain
 * text fields get empty defaults, while media fields keep whatever nullability the entity allows.
 */
package com.eltedor.domashniy.data.mappers.widgets

import com.eltedor.domashniy.data.dto.widgets.StoryContentButtonDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentNewsDto
import com.eltedor.domashniy.domain.models.widgets.StoryContentButtonEntity
import com.eltedor.domashniy.domain.models.widgets.StoryContentEntity
import com.eltedor.domashniy.domain.models.widgets.StoryContentItemEntity
import com.eltedor.domashniy.domain.models.widgets.StoryContentNewsEntity

/**
 * news and button stay null when absent. items is a non-null list and is mapped without a null
 * check, keeping its order.
 */
fun StoryContentDto.mapToEntity(storyId: String): StoryContentEntity = StoryContentEntity(
    storyId = storyId,
    news = news?.mapToEntity(),
    button = button?.mapToEntity(),
    items = items.map { it.mapToEntity() },
)

private fun StoryContentNewsDto.mapToEntity() = StoryContentNewsEntity(
    id = id.orEmpty(),
    title = title.orEmpty(),
    description = description.orEmpty(),
)

private fun StoryContentButtonDto.mapToEntity() = StoryContentButtonEntity(
    type = type,
    title = title.orEmpty(),
    url = url.orEmpty(),
)

/**
 * Background and video fields for each device size are copied as they are; only the id gets an
 * empty default.
 */
private fun StoryContentItemDto.mapToEntity() = StoryContentItemEntity(
    id = id.orEmpty(),
    tabletBackground = tabletBackground,
    mobileBackground = mobileBackground,
    desktopBackground = desktopBackground,
    mobileVideo = mobileVideo,
    tabletVideo = tabletVideo,
    desktopVideo = desktopVideo,
)
