/*
 * Pairs a poster image URL with its ImageType.
 */
package com.eltedor.domashniy.data.common

import com.eltedor.domashniy.data.dto.image.ImageType

data class PosterImageUi(
    val type: ImageType,
    val imageUrl: String
)
