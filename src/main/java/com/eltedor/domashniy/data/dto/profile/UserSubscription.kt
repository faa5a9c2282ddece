/*
 * Subscription states, each paired with a value string; kotlinx serialization encodes these
 * constants by name, not by that string.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
enum class UserSubscription(val value: String) {
    NONE("none"),
    NEW_FULL_PRICE("full_price"),
    NEW_PROMOCODE("promocode"),
    NEW_TRIAL("trail"),

    INTRODUCTORY_PRICE("introductory_price"),
    /**
     * Several constants share a value string, so a value alone cannot identify the constant.
     */
    APPLY_PROMO_OFFER("full_price"),
    HOLD("none"),
    BILLING_RETRY("none"),
    EXPIRED("none"),
    RENEWED("full_price");

}
