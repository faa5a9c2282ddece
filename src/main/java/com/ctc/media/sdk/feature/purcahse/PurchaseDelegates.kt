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
 * What the user chose on the purchase screen: buy the track with coins, or watch an advert for
 * coins (watched to the end).
 */
sealed interface TariffBuyInfo {
    data object Coins : TariffBuyInfo

    data object AdvertWatched : TariffBuyInfo
}
