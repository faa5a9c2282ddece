/*
 * Holds a possibly null list of poster images and looks one up by type.
 */
package com.eltedor.domashniy.models

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.dto.image.ImageType

data class UiImages(val images: List<PosterImageUi>?) {
    /**
     * UNDEFINED matches any type and returns the first image; any other type returns the first
     * image of that type. A null or empty list, or no match, yields null.
     */
    fun getImageUrl(imageType: ImageType = ImageType.UNDEFINED): String? {
        return if (imageType == ImageType.UNDEFINED) images?.firstOrNull()?.imageUrl
        else images?.firstOrNull { it.type == imageType }?.imageUrl
    }

    fun getImage(imageType: ImageType = ImageType.UNDEFINED): PosterImageUi? {
        return if (imageType == ImageType.UNDEFINED) images?.firstOrNull()
        else images?.firstOrNull { it.type == imageType }
    }
}
