/*
 * Loads a story's content from the base requests repository and maps it to an entity. The story id
 * is passed to the mapper as well as used for the request.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.mappers.widgets.mapToEntity
import com.eltedor.domashniy.data.repository.base.BaseRequestsRepository
import com.eltedor.domashniy.domain.models.widgets.StoryContentEntity

class LoadStoryContentUseCaseImpl(
    private val baseRequestsRepository: BaseRequestsRepository
) : LoadStoryContentUseCase {

    override suspend fun loadStoryContent(storyId: String): StoryContentEntity {
        val storyContent = baseRequestsRepository.getStoryContent(storyId)
        return storyContent.mapToEntity(storyId)
    }

}
