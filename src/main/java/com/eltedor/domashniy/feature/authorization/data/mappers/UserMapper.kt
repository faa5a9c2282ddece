/*
 * Turns a UserDto into a UserData with defaults in place of nulls. RegisterMapper calls it for the
 * user nested in its model.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.UserDto
import com.eltedor.domashniy.feature.authorization.domain.models.UserData

class UserMapper : BaseMapper<UserDto, UserData> {

    override fun map(model: UserDto): UserData {
        // Both ids default to 0. Every text field, including the date strings and tokens, defaults
        // to an empty string, and the dates are copied as text without parsing.
        return UserData(
            id = model.id ?: 0,
            nessieId = model.nessieId ?: 0,
            email = model.email ?: "",
            name = model.name ?: "",
            username = model.username ?: "",
            confirmationCode = model.confirmationCode ?: "",
            updatedAt = model.updatedAt ?: "",
            createdAt = model.createdAt ?: "",
            authToken = model.authToken ?: "",
            refreshToken = model.refreshToken ?: ""
        )
    }
}
