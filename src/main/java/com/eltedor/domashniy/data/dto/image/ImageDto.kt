/*
 * Serializable image record whose URL is read from the JSON "url" key; an absent type becomes
 * UNDEFINED.
 */
package com.eltedor.domashniy.data.dto.image

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageDto(
    override val type: ImageType? = ImageType.UNDEFINED,
    @SerialName("url")
    override val imageUrl: String? = null
) : Image
