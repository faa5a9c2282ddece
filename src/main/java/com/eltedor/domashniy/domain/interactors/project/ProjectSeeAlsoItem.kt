/*
 * Describes one related project by its id, title, badge and images.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.image.Image

interface ProjectSeeAlsoItem {
    val projectId: String
    val title: String
    val badge: String
    val images: List<Image>
}
