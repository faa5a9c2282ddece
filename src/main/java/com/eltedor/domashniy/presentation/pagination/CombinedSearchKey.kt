package com.eltedor.domashniy.presentation.pagination

data class CombinedSearchKey(
    val domAppNextPage: Int?, // DomApp номер страницы
    val storiesNextPageToken: String?, // Stories токен страницы
    val domAppFinished: Boolean, // DomApp завершил загрузку
    val storiesFinished: Boolean, // Stories завершил загрузку
) {
    companion object {
        /**
         * Starting key: DomApp begins at page 1, Stories has no token yet, neither source is
         * finished.
         */
        fun initial() = CombinedSearchKey(
            domAppNextPage = 1,
            storiesNextPageToken = null,
            domAppFinished = false,
            storiesFinished = false
        )
    }
}
