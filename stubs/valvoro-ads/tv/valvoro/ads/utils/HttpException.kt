// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.utils

/** An ad or tracking request answered with an error status (or was refused before it was sent). */
class HttpException(val code: Int, message: String) : Exception(message)
