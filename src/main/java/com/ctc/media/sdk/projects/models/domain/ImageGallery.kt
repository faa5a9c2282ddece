package com.ctc.media.sdk.projects.models.domain

import kotlin.math.roundToInt
import kotlinx.serialization.Serializable

@Serializable
data class ImageGallery(
    val originUrl: String?,
    val resizes: List<ImageResize>?,
)

@Serializable
data class ImageResize(
    val url: String,
    val width: Int,
    val height: Int,
)

/**
 * The widest resize whose width is aspectRatio percent of its height (70f for a 7:10 poster),
 * rounded to a whole percent; null when none has that shape.
 */
fun List<ImageResize>.highestResWithAspectRatio(aspectRatio: Float): ImageResize? =
    filter { it.height > 0 && (it.width * 100f / it.height).roundToInt() == aspectRatio.roundToInt() }
        .maxByOrNull { it.width }
