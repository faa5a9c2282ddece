package ru.welsavia.channelone.tv1player.tracker.internal

import ru.welsavia.channelone.tv1player.url.Mustache

class TimeCountsResolverImpl(
    private val clock: () -> Long = System::currentTimeMillis,
) : TimeCountsResolver {

    private var contentMs = 0L
    private var bufferingMs = 0L
    private var bufferingCount = 0
    private var pauseMs = 0L

    private var lastTickMs: Long? = null
    private var bufferingStartMs: Long? = null
    private var backgroundStartMs: Long? = null

    @Synchronized
    override fun onTimeChanged() {
        val now = clock()
        // Time between ticks counts as watched only while playing in the foreground.
        lastTickMs?.let { last ->
            if (bufferingStartMs == null && backgroundStartMs == null) contentMs += now - last
        }
        lastTickMs = now
    }

    @Synchronized
    override fun onBuffering(isBuffering: Boolean) {
        val now = clock()
        if (isBuffering) {
            if (bufferingStartMs == null) {
                bufferingStartMs = now
                bufferingCount++
            }
        } else {
            bufferingStartMs?.let { bufferingMs += now - it }
            bufferingStartMs = null
            lastTickMs = now
        }
    }

    @Synchronized
    override fun onGoToBackground() {
        if (backgroundStartMs == null) backgroundStartMs = clock()
    }

    @Synchronized
    override fun onResume() {
        val now = clock()
        backgroundStartMs?.let { pauseMs += now - it }
        backgroundStartMs = null
        lastTickMs = now
    }

    @Synchronized
    override fun resetTimer(mustache: Mustache) {
        when (mustache) {
            Mustache.CONTENT_SEC -> contentMs = 0
            Mustache.BUFFERING_SEC, Mustache.BUFFERING_MSEC -> {
                bufferingMs = 0
                bufferingStartMs = bufferingStartMs?.let { clock() }
            }
            Mustache.BUFFERING_COUNT -> bufferingCount = 0
            Mustache.PAUSE_SEC -> {
                pauseMs = 0
                backgroundStartMs = backgroundStartMs?.let { clock() }
            }
            else -> Unit
        }
    }

    @Synchronized
    override fun getTimeCounts(): Map<Mustache, String> {
        val now = clock()
        val buffering = bufferingMs + (bufferingStartMs?.let { now - it } ?: 0L)
        val pause = pauseMs + (backgroundStartMs?.let { now - it } ?: 0L)
        return mapOf(
            Mustache.CONTENT_SEC to (contentMs / 1000).toString(),
            Mustache.BUFFERING_SEC to (buffering / 1000).toString(),
            Mustache.BUFFERING_MSEC to buffering.toString(),
            Mustache.BUFFERING_COUNT to bufferingCount.toString(),
            Mustache.PAUSE_SEC to (pause / 1000).toString(),
        )
    }

    @Synchronized
    override fun release() {
        contentMs = 0
        bufferingMs = 0
        bufferingCount = 0
        pauseMs = 0
        lastTickMs = null
        bufferingStartMs = null
        backgroundStartMs = null
    }
}
