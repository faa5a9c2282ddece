package ru.valvoro.tvis.adstate

/** The state of an interactive advert once unwrapped: there is one to show, or none. */
sealed interface AdMeta

/** An interactive advert to show: the id of its ad. */
data class BannerMeta(val adId: String?) : AdMeta

object NoBannerMeta : AdMeta
