// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.utils

/** How many creatives were played in this process: the position of the next one in its slot. */
object AdCounter {
    @JvmField
    var playAdCount: Int = 0

    fun getPlayAdCount(): Int = playAdCount
}
