/*
 * Shared shape for image data: an optional type and an optional URL.
 */
package com.eltedor.domashniy.data.dto.image

interface Image {
    val type: ImageType?
    val imageUrl: String?
}
