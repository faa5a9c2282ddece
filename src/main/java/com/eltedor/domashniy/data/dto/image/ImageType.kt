/*
 * Maps the image-type strings in JSON to constants, each carrying an aspect ratio that defaults to
 * 1f.
 */
package com.eltedor.domashniy.data.dto.image

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ImageType(val aspectRatio: Float = 1f) {
    @SerialName("small_picture")
    SMALL_PICTURE,
    @SerialName("tablet_picture")
    TABLET_PICTURE,
    @SerialName("2:1_web")
    WEB_2_1,
    @SerialName("16:9_web")
    WEB_16_9,
    @SerialName("2:1_tablet")
    TABLET_2_1,
    @SerialName("49:8_tablet")
    TABLET_49_8,
    @SerialName("4:5_phone")
    PHONE_4_5,
    @SerialName("34:13_phone")
    PHONE_34_13,
    @SerialName("background_mobile")
    BACKGROUND_MOBILE,
    @SerialName("background_tablet")
    BACKGROUND_TABLET,
    @SerialName("vertical_preview")
    VERTICAL_PREVIEW(0.71f),
    @SerialName("preview_picture")
    PREVIEW_PICTURE,
    @SerialName("vertical_poster")
    VERTICAL_POSTER(0.71f),
    @SerialName("poster")
    HORIZONTAL_POSTER(1.79f),
    UNDEFINED
}
