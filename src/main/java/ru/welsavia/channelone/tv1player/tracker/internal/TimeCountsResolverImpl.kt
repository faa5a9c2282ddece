/*
 * Implements TimeCountsResolver with one current state and a map of accumulated milliseconds per
 * state. Every state change, tick, background switch, reset or read first settles the time since
 * stateSinceMs into the current state, then acts. Buffering is timed on its own, by a start
 * timestamp and a counter, apart from the state and the background flag. The clock is a
 * constructor parameter, so time can be supplied from outside.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import ru.welsavia.channelone.tv1player.url.Mustache

class TimeCountsResolverImpl(
    private val clock: () -> Long = System::currentTimeMillis,
) : TimeCountsResolver {

    /**
     * NONE has no mustache, and settle never charges it, so that time is neither stored nor
     * reported.
     */
    private enum class State(val mustache: Mustache?) {
        NONE(null),
        INIT(Mustache.INIT_BEFORE_STREAM_OR_AD_REQUEST_MSEC),
        INITIAL_BUFFERING(Mustache.STREAM_OR_AD_INITIAL_BEFFERING_MSEC),
        AD(Mustache.CLIENT_AD_SEC),
        PAUSE(Mustache.PAUSE_SEC),
        BLACKOUT(Mustache.BLACKOUT_SEC),
        CONTENT(Mustache.CONTENT_SEC),
    }

    private val stateMs = mutableMapOf<State, Long>()
    private var state = State.NONE
    /**
     * Set at construction; time before the first state is dropped, since the state is NONE.
     */
    private var stateSinceMs = clock()
    private var bufferingMs = 0L
    private var bufferingCount = 0
    /**
     * Non-null only while a buffering period is open.
     */
    private var bufferingSinceMs: Long? = null
    private var isInBackground = false

    @Synchronized
    private fun enter(newState: State) {
        // Settling first charges elapsed time to the old state: INIT entered at 1000 ms and AD
        // entered at 1400 ms give INIT 400 ms.
        settle()
        state = newState
    }

    /** Adds the time since the last check to the current state (not while in the background). */
    private fun settle() {
        val now = clock()
        // In the background time passes uncharged, yet stateSinceMs still moves to now, so
        // returning does not add the gap.
        if (!isInBackground && state != State.NONE) {
            stateMs[state] = (stateMs[state] ?: 0L) + (now - stateSinceMs)
        }
        stateSinceMs = now
    }

    override fun onPlayerInitBeforeStreamStart() = enter(State.INIT)
    override fun onInitialBuffering() = enter(State.INITIAL_BUFFERING)
    override fun onAdStarted() = enter(State.AD)
    override fun onPaused() = enter(State.PAUSE)
    override fun onBlackoutStarted() = enter(State.BLACKOUT)
    override fun onMainContentStarted() = enter(State.CONTENT)

    @Synchronized
    override fun onTimeChanged() = settle()

    @Synchronized
    override fun onBuffering(isBuffering: Boolean) {
        val now = clock()
        if (isBuffering) {
            // A repeated true while already buffering neither restarts the timer nor counts again.
            if (bufferingSinceMs == null) {
                bufferingSinceMs = now
                bufferingCount++
            }
        } else {
            // A false with no open period changes nothing.
            bufferingSinceMs?.let { bufferingMs += now - it }
            bufferingSinceMs = null
        }
    }

    @Synchronized
    override fun onGoToBackground() {
        settle()
        isInBackground = true
    }

    @Synchronized
    override fun onResume() {
        settle()
        isInBackground = false
    }

    @Synchronized
    override fun resetTimer(mustache: Mustache) {
        settle()
        when (mustache) {
            // An open period restarts at now so time already counted is not counted again; other
            // mustaches clear the matching state total, and one that no state uses is ignored.
            Mustache.BUFFERING_SEC, Mustache.BUFFERING_MSEC -> {
                bufferingMs = 0
                bufferingSinceMs = bufferingSinceMs?.let { clock() }
            }
            Mustache.BUFFERING_COUNT -> bufferingCount = 0
            else -> State.values().firstOrNull { it.mustache == mustache }?.let { stateMs.remove(it) }
        }
    }

    @Synchronized
    override fun getTimeCounts(): Map<Mustache, String> {
        settle()
        // An open buffering period is included up to now without being closed.
        val buffering = bufferingMs + (bufferingSinceMs?.let { clock() - it } ?: 0L)
        val counts = mutableMapOf(
            Mustache.BUFFERING_SEC to (buffering / 1000).toString(),
            Mustache.BUFFERING_MSEC to buffering.toString(),
            Mustache.BUFFERING_COUNT to bufferingCount.toString(),
        )
        State.values().forEach { state ->
            val mustache = state.mustache ?: return@forEach
            val ms = stateMs[state] ?: 0L
            // Keys containing MSEC get milliseconds, the others whole seconds truncated: 2999 ms
            // gives "2".
            counts[mustache] = if (mustache.mustacheKey.contains("MSEC")) ms.toString() else (ms / 1000).toString()
        }
        return counts
    }

    @Synchronized
    override fun release() = enter(State.NONE)
}
