/*
 * Provides default helpers that apply a BaseMapper to a response's data while keeping its status,
 * for a whole response, a bare value or each element of a list.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.BaseResponse
import kotlin.KotlinNothingValueException

interface Mappers {

    fun <T, R> mapResponse(response: BaseResponse<T>, mapper: BaseMapper<T, R>): BaseResponse<R> =
        BaseResponse(response.status, mapper.map(response.data))

    fun <T, R> mapResponse(response: T, mapper: BaseMapper<T, R>): R = mapper.map(response)

    /**
     * A null data list comes back as an empty list, so callers always get a non-null list
     * alongside the original status.
     */
    fun <T, R> mapResponseList(response: BaseResponse<List<T>>, mapper: BaseMapper<T, R>): BaseResponse<List<R>> =
        BaseResponse(response.status, response.data?.map { mapper.map(it) } ?: emptyList())

    // Reads the response and then fails: no Boolean result is ever produced
    fun mapResponse(response: BaseResponse<*>): BaseResponse<Boolean> {
        BaseResponse
        response.status
        response.data
        throw KotlinNothingValueException()
    }

}
