package nsk.ads.sdk.library.adsmanagment.data.cue

import nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.manifest.ManifestManagerCommandListener

/**
 * The breaks found so far, in order of their start. A live playlist is parsed again on every
 * refresh, so a cue whose id was stored once is never added again; each new one is handed to the
 * listener.
 */
class CueStorage(private val listener: ManifestManagerCommandListener) {

    private val cues = mutableListOf<Cue>()
    private val knownIds = mutableSetOf<String>()
    private var usingCueId: String? = null

    fun addCues(newCues: List<Cue>) {
        val added = mutableListOf<Cue>()
        synchronized(this) {
            for (cue in newCues) {
                if (knownIds.add(cue.id)) {
                    cues.add(cue)
                    added.add(cue)
                }
            }
            cues.sortBy { it.loadTime + it.timeFromStartMillis }
        }
        added.forEach { listener.onNewCue(it) }
    }

    @Synchronized
    fun getFirst(): Cue? = cues.firstOrNull()

    @Synchronized
    fun removeFirst() {
        val removed = cues.removeFirstOrNull()
        if (removed != null && removed.id == usingCueId) usingCueId = null
    }

    @Synchronized
    fun removeCueById(cue: Cue) {
        cues.removeAll { it.id == cue.id }
    }

    @Synchronized
    fun markCueAsUsing(cue: Cue) {
        usingCueId = cue.id
    }

    @Synchronized
    fun size(): Int = cues.size

    @Synchronized
    fun isEmpty(): Boolean = cues.isEmpty()

    @Synchronized
    fun isNotEmpty(): Boolean = cues.isNotEmpty()

    /** Drops the breaks that have already ended (except the one in use) and tells if none is left. */
    @Synchronized
    fun isEmptyAfterClean(): Boolean {
        val now = System.currentTimeMillis()
        cues.removeAll { it.id != usingCueId && it.loadTime + it.timeFromStartMillis + it.durationMillis < now }
        return cues.isEmpty()
    }
}
