/*
 * Track view variants, each carrying its own aspect ratio value: 1.69, 1.75 or 1.79.
 */
package com.eltedor.domashniy.domashniy_compose.models.trackView

        enum class TrackViewType (val aspectRatio: Float) {
            Default(aspectRatio = 1.69F),
            AllSeries(aspectRatio = 1.75F),
            FirstTrack(aspectRatio =1.79F)
        }
