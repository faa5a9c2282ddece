/*
 * Holds the text details and poster images of one TV project as an immutable data class.
 */
package com.eltedor.domashniy.domain.models.tvScreen

import com.eltedor.domashniy.data.common.PosterImageUi

data class TvProject(
    val category: String,
    val country: String,
    val description: String,
    val genre: String,
    val id: String,
    val images: List<PosterImageUi>,
    val tag: String,
    val year: String
){
    companion object{
        /**
         * A single shared instance with every string field empty and an empty image list.
         */
        val EmptyProject = TvProject("", "", "", "", "", listOf(), "", "")
    }
}
