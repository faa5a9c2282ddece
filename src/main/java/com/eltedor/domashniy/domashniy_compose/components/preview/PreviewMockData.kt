/*
 * Holds one minimal Coil ImageLoader for Compose previews that show images through AsyncImage, so
 * a preview can pass a loader without building a full one.
 */
package com.eltedor.domashniy.domashniy_compose.components.preview

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.ImageResult

/**
 * Минимальный mock ImageLoader для Coil
 *
 * Этот код чтобы работали preview с картинками (AsyncImage)
 **/
object PreviewMockData {

    /**
     * An anonymous object that implements ImageLoader directly, created once with PreviewMockData
     * and shared by every caller.
     */
    val imageLoader = object : ImageLoader {
        override val defaults: ImageRequest.Defaults
            get() = ImageRequest.Defaults.DEFAULT

        // Both caches are null, so the loader keeps no images in memory or on disk between
        // requests.
        override val memoryCache: MemoryCache?
            get() = null

        override val diskCache: DiskCache?
            get() = null

        override val components: ComponentRegistry
            get() = TODO("Not yet implemented")

        override fun newBuilder(): ImageLoader.Builder {
            TODO("Not yet implemented")
        }

        override suspend fun execute(request: ImageRequest): ImageResult {
            TODO("Not yet implemented")
        }

        override fun enqueue(request: ImageRequest): Disposable {
            TODO("Not yet implemented")
        }

        // Left empty because the loader owns no caches or other resources to release.
        override fun shutdown() {
        }

    }
}
