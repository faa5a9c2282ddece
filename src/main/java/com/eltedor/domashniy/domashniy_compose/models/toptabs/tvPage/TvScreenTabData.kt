/*
 * Binds a TvScreenTab to its title and a mutable selection flag, implementing CommonTabData.
 */
package com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage

import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData

data class TvScreenTabData(
    val type: TvScreenTab,
    override val titleResId: Int,
    override var isSelected: Boolean,
) : CommonTabData
