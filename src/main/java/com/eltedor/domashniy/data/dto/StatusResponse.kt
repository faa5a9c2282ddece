package com.eltedor.domashniy.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status of the account endpoints' envelope (AccountResponse, AccountDataResponse).
 */
@Serializable
enum class StatusResponse {
    @SerialName("success")
    Success,

    @SerialName("error")
    Error,

    Unknown,
    NoInternetConnection,
    AuthError,
    RefreshTokenError,
    NotFound,
}
