/*
 * Builds a ProfileEntity from a profile DTO, mapping each billing item through BillingMapper and
 * the nessie object through NessieMapper.
 */
package ru.lorveren.domashniy.profile.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.profile.ProfileDto

import ru.lorveren.domashniy.profile.domain.profile.NessieEntity
import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity

class ProfileMapper(
    private val billingMapper: BillingMapper,
    private val nessieMapper: NessieMapper,
) : BaseMapper<ProfileDto, ProfileEntity> {
    override fun map(model: ProfileDto): ProfileEntity {
        return ProfileEntity(
            billing = model.billing?.map { billingMapper.map(it) } ?: listOf(),
            nessie = model.nessie?.let { nessieMapper.map(it) } ?: NessieEntity(
                createdAt = "",
                email = "",
                id = "",
                modifiedAt = "",
                phoneNumber = ""
            )

        )
    }
}
