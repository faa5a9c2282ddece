/*
 * Horizontal list item data: images, title, subtitle and duration go to the base class, plus a
 * player link of its own.
 */
package com.eltedor.domashniy.presentation.common

import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledSubtitledTimedHorizontalItem
import com.eltedor.domashniy.presentation.common.data.UiImages

data class UiWidgetPlayerLinkTimedHorizontal(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    override val subtitle: String?,
    override val duration: String?,
    val playerLink: String = ""
) :
    BaseWidgetImageTitledSubtitledTimedHorizontalItem(
        id,
        images,
        title,
        subtitle,
        duration
    )
