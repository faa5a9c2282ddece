package com.ctc.media.sdk.feature.purcahse

/**
 * Lets the host take over taps on tariff banners and buttons.
 */
interface TariffsClickDelegate

/**
 * Tells the host how a purchase ended.
 */
interface PurchasedResultDelegate

/**
 * The coin tariff the user tapped on the purchase screen.
 */
data class TariffBuyInfo(
    val productId: Int,
)
