package ru.welsavia.channelone.tv1player.ad

/** The user followed an advert's link. */
interface AdClickListener {
    fun onAdClicked(url: String)
}
