/*
 * Pairs an icon string with its PromoProjectButtonIconFormat, a type from the data dto package.
 */
package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.widgets.PromoProjectButtonIconFormat

data class PromoProjectButtonIcon(
    val format: PromoProjectButtonIconFormat,
    val icon: String
)
