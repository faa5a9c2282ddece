/*
 * One serializable widget entry: type, numeric priority and active flag.
 */
package com.eltedor.domashniy.riddler.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MainAdditionalWidgetItem(
    val type: String,
    val priority: Double,
    val active: Boolean
)
