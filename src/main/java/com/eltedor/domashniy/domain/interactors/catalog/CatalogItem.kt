/*
 * The fields every catalog entry exposes, read-only.
 */
package com.eltedor.domashniy.domain.interactors.catalog

import com.eltedor.domashniy.data.dto.image.Image

interface CatalogItem {
    val id: String
    val title: String
    val images: List<Image>
    val badge: String
}
