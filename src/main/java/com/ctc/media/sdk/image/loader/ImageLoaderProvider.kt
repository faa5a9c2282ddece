package com.ctc.media.sdk.image.loader

import android.content.Context
import coil3.ImageLoader

/**
 * One image loader for every SDK screen, so they share its memory and disk caches.
 */
interface ImageLoaderProvider {
    val imageLoader: ImageLoader
}

class ImageLoaderProviderImpl(
    context: Context,
) : ImageLoaderProvider {
    override val imageLoader: ImageLoader by lazy { ImageLoader.Builder(context.applicationContext).build() }
}
