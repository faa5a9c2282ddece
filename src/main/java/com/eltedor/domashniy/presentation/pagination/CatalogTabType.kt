package com.eltedor.domashniy.presentation.pagination

import com.eltedor.domashniy.R

/**
 * Виды страниц каталога
 */
enum class CatalogTabType(val typeName: String, val titleRes: Int) {
    SERIALS("serials", R.string.catalog_title_serials),
    MOVIES("kino", R.string.catalog_title_movie),
    PROGRAM("program", R.string.catalog_title_program);

    companion object {

        /**
         * Вид страницы по типу поля в диплинке. При его отсутствии - возвращает [SERIALS].
         */
        fun fromDeepLink(value: String?): CatalogTabType {
            // The match is exact and case-sensitive, so null or any unknown value falls back to
            // SERIALS.
            return entries.find { it.typeName == value } ?: SERIALS
        }

    }

}
