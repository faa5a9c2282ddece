package com.eltedor.domashniy.data.common

import kotlinx.serialization.Serializable

/**
 * @param sign the currency symbol
 */
@Serializable
enum class Currency(val sign: String) {
    RUB("₽"), EUR("€"), USD("$")
}
