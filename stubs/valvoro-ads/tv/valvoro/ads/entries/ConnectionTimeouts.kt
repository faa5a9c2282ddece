// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

/** A timeout set for the SDK's ad requests (the SDK's defaults). */
class ConnectionTimeouts
