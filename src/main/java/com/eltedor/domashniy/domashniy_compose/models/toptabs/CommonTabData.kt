/*
 * Contract for top-tab items: a title resource id and selection flag.
 */
package com.eltedor.domashniy.domashniy_compose.models.toptabs

interface CommonTabData {
    val titleResId: Int
    val isSelected: Boolean
}
