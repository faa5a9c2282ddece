/*
 * Holds one tab's title resource and selection flag, exposed through CommonTabData.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites.models

import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData

internal data class TabData(
    override val titleResId: Int,
    override val isSelected: Boolean,
) : CommonTabData
