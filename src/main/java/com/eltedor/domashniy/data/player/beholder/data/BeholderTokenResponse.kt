package com.eltedor.domashniy.data.player.beholder.data

import kotlinx.serialization.Serializable

/**
 * Root: обёртка ответа "data".
 * EN: Root: response wrapper "data".
 */
@Serializable
data class BeholderTokenResponse(
    val data: BeholderTokenData,
)
