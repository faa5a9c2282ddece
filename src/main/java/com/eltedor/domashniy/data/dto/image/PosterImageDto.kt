/*
 * Serializable poster image for Image; the JSON key "url" fills imageUrl, and a missing type
 * becomes UNDEFINED.
 */
package com.eltedor.domashniy.data.dto.image

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PosterImageDto(
    override val type: ImageType? = ImageType.UNDEFINED,
    @SerialName("url") override val imageUrl: String? = null
) : Image
