package com.eltedor.domashniy.data.common

/**
 * A poster's width and height; the calculate*PosterSize functions give them in dp.
 */
data class PosterSize(
    val width: Int,
    val height: Int
)
