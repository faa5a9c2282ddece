package com.eltedor.domashniy.data.player.beholder.data

import kotlinx.serialization.Serializable

/**
 * Узел "data" токена: обёртка атрибутов.
 * EN: Token "data" node: attributes wrapper.
 */
@Serializable
data class BeholderTokenData(
    val attributes: BeholderTokenAttributes,
)
