/*
 * Converts a favorite-project DTO into the domain FavoriteProject, filling missing values with
 * defaults while passing tag through unchanged.
 */
package ru.lorveren.domashniy.profile.data.mappers.favorites

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.favorite.FavoriteProjectDto
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.models.UiImages
import ru.lorveren.domashniy.profile.domain.models.favorites.FavoriteProject

class FavoritesProjectMapper : BaseMapper<FavoriteProjectDto, FavoriteProject> {
    /**
     * Null id and title become empty strings, null enablePreview and isPaid become false, and null
     * images become an empty UiImages, so a DTO with only title set yields id "" and isPaid false.
     */
    override fun map(model: FavoriteProjectDto): FavoriteProject =
        FavoriteProject(
            id = model.id ?: "",
            tag = model.tag,
            enablePreview = model.enablePreview ?: false,
            images = UiImages(model.images?.map { it.toPosterImageUi } ?: emptyList()),
            isPaid = model.isPaid ?: false,
            title = model.title ?: ""
        )
}
