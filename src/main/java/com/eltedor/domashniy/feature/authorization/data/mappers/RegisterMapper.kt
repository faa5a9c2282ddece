package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RegisterDto
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData
import com.eltedor.domashniy.feature.authorization.domain.models.UserData

class RegisterMapper(
    private val userMapper: UserMapper
) : BaseMapper<RegisterDto, RegisterData> {

    /**
     * The nested user goes through UserMapper; an absent user yields UserData.Empty rather than
     * null, so callers need no null check.
     */
    override fun map(model: RegisterDto): RegisterData {
        return RegisterData(
            message = model.message ?: "",
            user = model.user?.let { userMapper.map(it) }
                ?: UserData.Empty
        )
    }
}
