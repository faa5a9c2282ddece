/*
 * Serializable wrapper whose additional_items property name is the expected JSON key.
 */
package com.eltedor.domashniy.riddler.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MainAdditionalWidgets(
    val additional_items: List<MainAdditionalWidgetItem>
)
