/*
 * Carries a coin registration result: a status flag plus its message.
 */
package com.eltedor.domashniy.domain.models.coin

data class CoinRegisterView(
    val status: Boolean,
    val message: String
)
