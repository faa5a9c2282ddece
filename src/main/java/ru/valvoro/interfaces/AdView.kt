package ru.valvoro.interfaces

/**
 * A prepared creative (or a row of creatives) that the viewer attaches to the host's container
 * and plays.
 */
interface AdView {
    /** Plays the creative; returns when it ended, was skipped or failed. */
    suspend fun play(adMsecLeft: Long)
    fun stopAd()
    fun release()

    /** The views of every creative this one plays, in order. */
    fun getAllViews(): List<AdView>?
    fun getAdDuration(): Int
    fun getAdRemainingTime(): Int
    fun getVastURL(): String?
    fun getCreativeURL(): String?
    fun getCreativeMimetype(): String?
    fun getCreativeBannerId(): String?
    fun getErid(): String?
    fun getIsAdPod(): Boolean?
}
