/*
 * Turns a DeleteDto into a DeleteData, putting defaults in place of null fields.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.DeleteDto
import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData

class DeleteMapper : BaseMapper<DeleteDto, DeleteData> {

    override fun map(model: DeleteDto): DeleteData {
        // A missing result becomes an empty string, and a missing status becomes
        // StatusResponse.Unknown, so neither field is ever null.
        return DeleteData(
            result = model.result ?: "",
            status = model.status ?: StatusResponse.Unknown
        )
    }
}
