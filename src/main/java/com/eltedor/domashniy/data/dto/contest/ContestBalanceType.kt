/*
 * Serializable enum whose constants map to lowercase serial names.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ContestBalanceType {
    /**
     * Unknown has no SerialName, so it uses its own constant name.
     */
    Unknown,
    @SerialName("income")
    Income,
    @SerialName("withdraw")
    WithDraw
}
