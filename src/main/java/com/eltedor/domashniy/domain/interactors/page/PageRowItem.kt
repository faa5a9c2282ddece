/*
 * Describes one item inside a page row, with display texts and images.
 */
package com.eltedor.domashniy.domain.interactors.page

import com.eltedor.domashniy.data.dto.image.Image

interface PageRowItem {
    val id: String
    val title: String
    val subTitle: String
    val badge: String
    val duration: String
    val images: List<Image>
    /**
     * The start time is nullable because an item may have none.
     */
    val timeStart: Long?
    val playerConfig: String
}
