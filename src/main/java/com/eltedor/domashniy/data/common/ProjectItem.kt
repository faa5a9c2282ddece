/*
 * A read-only shape shared by project entries: ID, title, badges, poster images and paid flag.
 */
package com.eltedor.domashniy.data.common

interface ProjectItem {
    val id: String
    val title: String
    val badge: String?
    val coinsBadge: String?
    val images: List<PosterImageUi>
    val isPaid: Boolean
}
