package nsk.ads.sdk.library.configurator

/**
 * The SDK's midroll settings, shared by the cue parsers and the manifest manager: which SCTE-35
 * unique program ids (federal and regional) may start a midroll, whether CUE-IN tags close a
 * break, and how far ahead of a break the ads are preloaded.
 */
object NskConfiguration {

    @JvmStatic
    var upidFed: Int = -1

    @JvmStatic
    var upidReg: Int = -1

    @JvmStatic
    var isMidrollFed: Boolean = false

    @JvmStatic
    var isMidrollReg: Boolean = false

    @JvmStatic
    var useCueIn: Boolean = false

    /** Milliseconds by which the show and preload of a midroll come before the cue's start. */
    @JvmStatic
    var midrollDelay: Long = 0L

    @JvmStatic
    fun shouldUseCueIn(): Boolean = useCueIn
}
