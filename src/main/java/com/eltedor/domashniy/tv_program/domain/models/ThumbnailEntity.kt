/*
 * Holds a thumbnail type and url, with Empty holding blank strings.
 */
package com.eltedor.domashniy.tv_program.domain.models

data class ThumbnailEntity(
    val type: String,
    val url: String
) {
    companion object {
        val Empty = ThumbnailEntity("", "")
    }
}
