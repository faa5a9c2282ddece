package com.ctc.media.sdk.utils

import androidx.compose.ui.unit.Dp
import com.ctc.media.sdk.projects.models.domain.ImageResize

/**
 * The narrowest resize at least as wide as the given width (taken as pixels at density 1), or the
 * widest one when all are narrower; null for an empty list.
 */
fun List<ImageResize>.chooseImage(width: Dp): ImageResize? =
    filter { it.width >= width.value }.minByOrNull { it.width } ?: maxByOrNull { it.width }
