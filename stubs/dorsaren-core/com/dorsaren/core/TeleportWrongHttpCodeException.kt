// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

class TeleportWrongHttpCodeException(val code: Int, message: String = "Wrong HTTP code: $code") : Exception(message)
