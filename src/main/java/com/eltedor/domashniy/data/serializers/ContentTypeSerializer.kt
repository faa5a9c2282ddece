/*
 * Converts ContentType values to and from plain strings for kotlinx.serialization. Decoding
 * matches the incoming text against a fixed table and falls back to UNKNOWN, while encoding uses
 * the reverse table, so each of the sixteen listed constants round-trips to the same string.
 */
package com.eltedor.domashniy.data.serializers

import com.eltedor.domashniy.data.dto.page.ContentType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ContentTypeSerializer : KSerializer<ContentType> {
    /**
     * Declared as a primitive string so formats write a bare string value rather than a nested
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ContentType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ContentType {
        // Matching is exact and case-sensitive, and the wire names mix styles: "CollectionList"
        // starts upper-case and the two stories variants are all caps, so "collectionList" would
        // decode to UNKNOWN rather than COLLECTION_LIST. Unrecognised values never throw.
        return when (decoder.decodeString()) {
            "stories" -> ContentType.STORIES
            "miniSlider" -> ContentType.MINI_SLIDER
            "favoritesMain" -> ContentType.FAVORITES_MAIN
            "CollectionList" -> ContentType.COLLECTION_LIST
            "mainNewVideos" -> ContentType.MAIN_NEW_VIDEOS
            "nowOnline" -> ContentType.NOW_ONLINE
            "topProjects" -> ContentType.TOP_PROJECTS
            "promoProject" -> ContentType.PROMO_PROJECT
            "onAirSoon" -> ContentType.ON_AIR_SOON
            "mainSlider" -> ContentType.MAIN_SLIDER
            "continueWatching-auth" -> ContentType.CONTINUE_WATCHING_AUTH
            "projectsCompilation" -> ContentType.PROJECTS_COMPILATION
            "STORIES_PROJECTS" -> ContentType.STORIES_PROJECTS
            "STORIES_CONTINUE_WATCHING" -> ContentType.STORIES_CONTINUE_WATCHING
            "bannerAnnounce" -> ContentType.BANNER_ANNOUNCE
            "continueWatching-noauth" -> ContentType.CONTINUE_WATCHING_NO_AUTH
            else -> ContentType.UNKNOWN
        }
    }

    override fun serialize(encoder: Encoder, value: ContentType) {
        // Any constant without its own branch, including UNKNOWN, is written as "UNKNOWN"; that
        // text has no entry in the decode table, so it reads back as UNKNOWN.
        val string = when (value) {
            ContentType.MAIN_SLIDER -> "mainSlider"
            ContentType.CONTINUE_WATCHING_AUTH -> "continueWatching-auth"
            ContentType.CONTINUE_WATCHING_NO_AUTH -> "continueWatching-noauth"
            ContentType.NOW_ONLINE -> "nowOnline"
            ContentType.TOP_PROJECTS -> "topProjects"
            ContentType.MAIN_NEW_VIDEOS -> "mainNewVideos"
            ContentType.COLLECTION_LIST -> "CollectionList"
            ContentType.PROJECTS_COMPILATION -> "projectsCompilation"
            ContentType.ON_AIR_SOON -> "onAirSoon"
            ContentType.FAVORITES_MAIN -> "favoritesMain"
            ContentType.STORIES_CONTINUE_WATCHING -> "STORIES_CONTINUE_WATCHING"
            ContentType.STORIES_PROJECTS -> "STORIES_PROJECTS"
            ContentType.BANNER_ANNOUNCE -> "bannerAnnounce"
            ContentType.MINI_SLIDER -> "miniSlider"
            ContentType.PROMO_PROJECT -> "promoProject"
            ContentType.STORIES -> "stories"
            else -> "UNKNOWN"
        }
        encoder.encodeString(string)
    }
}
