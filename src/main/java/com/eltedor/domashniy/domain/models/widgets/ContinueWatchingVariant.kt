package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.page.ContentType

/**
 * Вариант рендеринга общей ленты «Продолжить просмотр».
 *
 * Лента может содержать только просмотренные stories, только полные видео или оба набора контентов.
 */
enum class ContinueWatchingVariant {
    DOMASHNIY,
    STORIES,
    COMBINED;

    /**
     * Нужно ли рисовать обычные карточки «Продолжить просмотр».
     */
    val includesDomashniy: Boolean
        get() = this == DOMASHNIY || this == COMBINED

    /**
     * Нужно ли рисовать ленту просмотренных stories.
     */
    val includesStories: Boolean
        get() = this == STORIES || this == COMBINED

    companion object {
        /**
         * Определяет вариант по списку типов контента.
         */
        fun fromContentTypes(contentTypes: List<ContentType>): ContinueWatchingVariant {
            val hasDomashniy = contentTypes.any {
                it == ContentType.CONTINUE_WATCHING_AUTH ||
                    it == ContentType.CONTINUE_WATCHING_NO_AUTH
            }
            val hasStories = contentTypes.any {
                it == ContentType.STORIES_CONTINUE_WATCHING
            }

            // A list with neither kind, including an empty one, falls back to DOMASHNIY, so the
            // result is never undecided.
            return when {
                // Checked before STORIES because that branch would also match when both kinds are
                // present.
                hasDomashniy && hasStories -> COMBINED
                hasStories -> STORIES
                else -> DOMASHNIY
            }
        }
    }
}
