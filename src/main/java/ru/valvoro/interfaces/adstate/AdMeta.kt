package ru.valvoro.interfaces.adstate

/** The state of a prepared ad: there is a banner to show, or there is none. */
sealed interface AdMeta

/** The request found an ad: [creativeCount] creatives are ready to play. */
data class BannerMeta(val creativeCount: Int) : AdMeta

/** The request found no ad (a nobanner answer, an empty VAST, a failed or timed-out request). */
object NoBannerMeta : AdMeta
