/*
 * Describes a quick search action: an id, a title and its deeplink target.
 */
package com.eltedor.domashniy.domain.models.search

data class SearchQuickActionItem(
    val id: String,
    val title: String,
    val deeplink: String
)
