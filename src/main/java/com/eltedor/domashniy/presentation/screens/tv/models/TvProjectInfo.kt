/*
 * Holds the display text for one TV project; every field, including the year, is a plain String.
 */
package com.eltedor.domashniy.presentation.screens.tv.models

data class TvProjectInfo(
    val title: String,
    val year: String,
    val country: String,
    val category: String,
    val genre: String,
    val ageLimit: String,
    val description: String,
)
