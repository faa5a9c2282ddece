/*
 * Picks one image URL from a nullable image list by image type.
 */
package com.eltedor.domashniy.presentation.common.data

import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.dto.image.ImageType

data class UiImages(val images: List<Image>?) {
    fun getImage(imageType: ImageType): String? {
        // UNDEFINED takes the first image of any type. For any other type, no match, an empty list
        // or a null list yields null.
        val image = if (imageType == ImageType.UNDEFINED)
            images?.firstOrNull()
        else
            images?.firstOrNull { it.type == imageType }
        return image?.imageUrl
    }
}
