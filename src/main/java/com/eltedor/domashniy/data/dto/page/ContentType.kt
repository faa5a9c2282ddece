/*
 * Names the kinds of content block a page can hold, encoded by a custom serializer instead of
 * kotlinx's default encoding by constant name.
 */
package com.eltedor.domashniy.data.dto.page

import com.eltedor.domashniy.data.serializers.ContentTypeSerializer
import kotlinx.serialization.Serializable

/**
 * The with argument makes ContentTypeSerializer handle this type wherever it is serialized,
 * including the nullable contentType field of PageContentItemDto.
 */
@Serializable(with = ContentTypeSerializer::class)
enum class ContentType {
    UNKNOWN,
    MAIN_SLIDER,
    CONTINUE_WATCHING_AUTH,
    CONTINUE_WATCHING_NO_AUTH,
    NOW_ONLINE,
    TOP_PROJECTS,
    MAIN_NEW_VIDEOS,
    COLLECTION_LIST,
    PROJECTS_COMPILATION,         // Подборки
    ON_AIR_SOON,                  // Скоро выйдет
    FAVORITES_MAIN,               // Избранное
    STORIES_CONTINUE_WATCHING,
    STORIES_PROJECTS,             // сторис с проектами
    BANNER_ANNOUNCE,
    MINI_SLIDER,                  // маленький слайдер
    PROMO_PROJECT,                // промо проект
    STORIES,
    COMMON_CONTINUE_WATCHING,      // Продолжить просмотр
}
