// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

/** The timeouts of the SDK's ad requests, in milliseconds (the SDK's defaults when not given). */
class ConnectionTimeouts(
    val connectTimeoutMs: Long = 5_000,
    val readTimeoutMs: Long = 5_000,
    val writeTimeoutMs: Long = 5_000,
)
