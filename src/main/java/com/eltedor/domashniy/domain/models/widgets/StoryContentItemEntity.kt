/*
 * Stores one story item's background and video strings for mobile, tablet and desktop, any of
 * which may be null.
 */
package com.eltedor.domashniy.domain.models.widgets

data class StoryContentItemEntity(
    val id: String,
    val tabletBackground: String?,
    val mobileBackground: String?,
    val desktopBackground: String?,
    val mobileVideo: String?,
    val tabletVideo: String?,
    val desktopVideo: String?
)
