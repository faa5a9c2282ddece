/*
 * Holds an image's URL together with its ImageType.
 */
package com.eltedor.domashniy.data.common

import com.eltedor.domashniy.data.dto.image.ImageType

data class ImageUi(
    val type: ImageType,
    val imageUrl: String,
)
