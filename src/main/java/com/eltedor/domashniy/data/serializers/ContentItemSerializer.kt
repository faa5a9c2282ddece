/*
 * Decides, from one JSON field, which concrete widget DTO class decodes a page block, so a list
 * typed as ContentItemDto can hold widgets of mixed kinds. kotlinx.serialization calls
 * selectDeserializer with the whole block as a JsonElement, and the serializer it returns then
 * decodes that same element. The see-also string is matched by hand first; every other value is
 * decoded into ContentType and mapped to a class.
 */
package com.eltedor.domashniy.data.serializers

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.widgets.ContentBannerAnnounceDto
import com.eltedor.domashniy.data.dto.widgets.ContentCollectionDto
import com.eltedor.domashniy.data.dto.widgets.ContentContinueWatchingWidgetDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentMainNewVideosDto
import com.eltedor.domashniy.data.dto.widgets.ContentMiniSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentNowOnlineDto
import com.eltedor.domashniy.data.dto.widgets.ContentOnAirSoonDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectCompilationDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectFavoritesDto
import com.eltedor.domashniy.data.dto.widgets.ContentPromoProjectDto
import com.eltedor.domashniy.data.dto.widgets.ContentSeeAlsoDto
import com.eltedor.domashniy.data.dto.widgets.ContentSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentStoriesDto
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Picks the widget class by the block's "contentType"; a type with no widget class fails decoding.
 */
object ContentItemSerializer : JsonContentPolymorphicSerializer<ContentItemDto>(ContentItemDto::class) {

    // The see-also block of a project has no ContentType of its own.
    private const val SEE_ALSO = "seeAlso"

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ContentItemDto> {
        // A missing contentType key throws SerializationException. A block that is not a JSON
        // object, or a contentType that is an object or array, makes jsonObject or jsonPrimitive
        // throw IllegalArgumentException instead.
        val type = element.jsonObject["contentType"]?.jsonPrimitive ?: throw SerializationException("No contentType")
        // Compared as raw text before the enum decode, because the enum has no entry this string
        // could match. A JSON null gives contentOrNull null and falls through to the enum decode.
        if (type.contentOrNull == SEE_ALSO) return ContentSeeAlsoDto.serializer()
        // Uses the default Json instance, not the one that is decoding the page, so that caller's
        // settings do not apply here. A string that matches no ContentType serial name throws
        // SerializationException.
        return when (Json.decodeFromJsonElement(ContentType.serializer(), type)) {
            ContentType.MAIN_SLIDER -> ContentSliderDto.serializer()
            ContentType.MINI_SLIDER -> ContentMiniSliderDto.serializer()
            // The signed-in and signed-out continue-watching blocks share one DTO.
            ContentType.CONTINUE_WATCHING_AUTH,
            ContentType.CONTINUE_WATCHING_NO_AUTH -> ContentContinueWatchingWidgetDto.serializer()
            ContentType.NOW_ONLINE -> ContentNowOnlineDto.serializer()
            ContentType.TOP_PROJECTS -> ContentTopProjectDto.serializer()
            ContentType.MAIN_NEW_VIDEOS -> ContentMainNewVideosDto.serializer()
            ContentType.COLLECTION_LIST -> ContentCollectionDto.serializer()
            ContentType.PROJECTS_COMPILATION -> ContentProjectCompilationDto.serializer()
            ContentType.ON_AIR_SOON -> ContentOnAirSoonDto.serializer()
            ContentType.FAVORITES_MAIN -> ContentProjectFavoritesDto.serializer()
            ContentType.BANNER_ANNOUNCE -> ContentBannerAnnounceDto.serializer()
            ContentType.PROMO_PROJECT -> ContentPromoProjectDto.serializer()
            ContentType.STORIES -> ContentStoriesDto.serializer()
            else -> throw SerializationException("Unknown contentType $type")
        }
    }
}
