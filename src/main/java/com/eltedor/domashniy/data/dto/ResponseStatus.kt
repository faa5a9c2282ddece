/*
 * Response status read from the lowercase wire names failure and success.
 */
package com.eltedor.domashniy.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ResponseStatus {
    /**
     * Without a SerialName, this constant matches the literal name Unknown.
     */
    Unknown,

    @SerialName("failure")
    Failure,

    @SerialName("success")
    Success,
}
