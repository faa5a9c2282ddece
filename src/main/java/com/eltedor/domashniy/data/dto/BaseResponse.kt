/*
 * Serializable envelope that pairs a response status with a payload of any type.
 */
package com.eltedor.domashniy.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse<T>(
    val status: ResponseStatus,
    val data: T
)
