/*
 * Maps a NessieDto to a NessieEntity field by field, replacing each null among createdAt, email,
 * id, modifiedAt and phoneNumber with an empty string, so the entity holds no nulls.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.NessieDto

import ru.lorveren.domashniy.profile.domain.profile.NessieEntity

class NessieMapper : BaseMapper<NessieDto, NessieEntity> {
    override fun map(model: NessieDto): NessieEntity {
        return NessieEntity(
            createdAt = model.createdAt ?: "",
            email = model.email ?: "",
            id = model.id ?: "",
            modifiedAt = model.modifiedAt ?: "",
            phoneNumber = model.phoneNumber ?: ""
        )
    }
}
