// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

object BuildConfig {
    /** A release-candidate build lets the WebView be debugged; this build is not one. */
    const val IS_RC = false
}
