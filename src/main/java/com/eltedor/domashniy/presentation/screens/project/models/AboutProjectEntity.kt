/*
 * Project details for display, with a derived list of non-blank short facts and a blank default.
 */
package com.eltedor.domashniy.presentation.screens.project.models

import com.eltedor.domashniy.models.UiImages

data class AboutProjectEntity(
    val images: UiImages,
    val year: String,
    val country: String,
    val genre: String,
    val age: String,
    val description: String?
) {

    /**
     * Rebuilt on every read in year, country, genre, age order; blank values drop out, so only
     * year and age give two items.
     */
    val listInfo: List<String>
        get() = buildList {
            add(year)
            add(country)
            add(genre)
            add(age)
        }.filter(String::isNotBlank)

    companion object {
        val Empty = AboutProjectEntity(
            images = UiImages(
                emptyList(),
            ),
            year = "",
            country = "",
            genre = "",
            age = "",
            description = null,
        )
    }
}
