// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

/** The largest creative the player wants: by bitrate (kbps), else by width and height. */
data class CreativeQuality(
    val width: Int? = null,
    val height: Int? = null,
    val bitrate: Int? = null,
)
