/*
 * Serializable promo button kind, mapped to the JSON values "view" and "promo".
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PromoButtonType {
    @SerialName("view")
    VIEW,
    @SerialName("promo")
    PROMO,
    /**
     * Without a SerialName, this constant uses its own name "UNKNOWN" in JSON.
     */
    UNKNOWN;

}
