/*
 * One viewed story's stored id, update time and amount.
 */
package com.eltedor.domashniy.domashniy_data_storage

data class ViewedStoryInfo(
    val storyId: String,
    val updatedAt: Long,
    val amount: Int,
)
