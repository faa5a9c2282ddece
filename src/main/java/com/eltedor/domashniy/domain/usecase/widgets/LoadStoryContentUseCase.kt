/*
 * Declares fetching the content of one story by its id.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.domain.models.widgets.StoryContentEntity

interface LoadStoryContentUseCase {
    suspend fun loadStoryContent(storyId: String): StoryContentEntity
}
