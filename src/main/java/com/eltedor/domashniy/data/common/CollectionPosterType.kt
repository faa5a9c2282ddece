package com.eltedor.domashniy.data.common

/**
 * Poster shapes, each with the [aspectRatio] used for it.
 */
enum class CollectionPosterType(val aspectRatio: Float) {
    /**
     * Each value is fixed per type, so changing one reshapes every poster of that type.
     */
    MainScreenPoster(1.29f),
    CollectionScreenPoster(1.56f),
    TabletScreenPoster(1.5f),
    LandscapeTabletScreenPoster(1.3f)
}
