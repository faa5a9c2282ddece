/*
 * Base type for widget items: each subclass must supply a nullable paid flag and a nullable list
 * of poster images.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.Serializable

@Serializable
abstract class WidgetItemDto {

    abstract val isPaid: Boolean?

    abstract val images: List<PosterImageDto>?

}
