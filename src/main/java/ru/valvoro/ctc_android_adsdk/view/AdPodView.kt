/*
 * A container that plays the creatives of one VAST pod in order. All of them are attached at
 * creation, and each is hidden except while it plays. One time budget is shared across the whole
 * pod. The current creative decides the remaining time and which creative the getters describe.
 * Before and after playback, the getters describe the first creative.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ru.valvoro.interfaces.AdView

/**
 * The creatives of one VAST answer, played one after another in one container; only the playing
 * one is visible.
 */
internal class AdPodView private constructor(context: Context) : FrameLayout(context), AdView {

    private var creatives: List<AdView> = emptyList()
    private var vastUrl: String? = null
    private var current: AdView? = null

    /**
     * The budget is shared across the pod. For example, with 30000 ms and a first creative that
     * plays for 12000 ms, the second gets 18000 ms. Once nothing is left, the rest are skipped.
     */
    override suspend fun play(adMsecLeft: Long) {
        val startedAt = System.currentTimeMillis()
        for (creative in creatives) {
            val left = adMsecLeft - (System.currentTimeMillis() - startedAt)
            if (left <= 0) break
            current = creative
            (creative as? View)?.visibility = View.VISIBLE
            creative.play(left)
            (creative as? View)?.visibility = View.GONE
        }
        // Cleared after the loop, so the getters and remaining time fall back to the first
        // creative and the whole duration.
        current = null
    }

    /**
     * Every creative is stopped, not only the current one.
     */
    override fun stopAd() = creatives.forEach { it.stopAd() }

    override fun release() = creatives.forEach { it.release() }

    override fun getAllViews(): List<AdView> = creatives

    override fun getAdDuration(): Int = creatives.sumOf { it.getAdDuration() }

    /** The rest of the playing creative and the whole of those after it. */
    override fun getAdRemainingTime(): Int {
        val index = creatives.indexOf(current)
        // When nothing is playing, current is null and indexOf gives -1, so the whole pod's
        // duration is reported.
        if (index < 0) return getAdDuration()
        // For example, with durations 10, 20 and 15 and the second playing with 5 left, this gives
        // 5 + 15 = 20.
        return creatives[index].getAdRemainingTime() + creatives.drop(index + 1).sumOf { it.getAdDuration() }
    }

    override fun getVastURL(): String? = vastUrl
    override fun getCreativeURL(): String? = shown()?.getCreativeURL()
    override fun getCreativeMimetype(): String? = shown()?.getCreativeMimetype()
    override fun getCreativeBannerId(): String? = shown()?.getCreativeBannerId()
    override fun getErid(): String? = shown()?.getErid()
    override fun getIsAdPod(): Boolean? = shown()?.getIsAdPod()

    /**
     * Falls back to the first creative when none is playing. It is null only for an empty pod.
     */
    private fun shown(): AdView? = current ?: creatives.firstOrNull()

    companion object {
        fun create(context: Context, creatives: List<AdView>, vastUrl: String) = AdPodView(context).apply {
            this.creatives = creatives
            this.vastUrl = vastUrl
            // A view may have only one parent, so each creative is first detached from any earlier
            // one. Each starts hidden until play shows it.
            creatives.filterIsInstance<View>().forEach {
                (it.parent as? ViewGroup)?.removeView(it)
                it.visibility = View.GONE
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
    }
}
