/*
 * Holds a tab's title resource id and selection flag as CommonTabData for top tabs.
 */
package com.eltedor.domashniy.stories.feed.presentation.models

import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData

data class TabData(
    override val titleResId: Int,
    override val isSelected: Boolean
) : CommonTabData
