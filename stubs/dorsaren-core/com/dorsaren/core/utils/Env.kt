// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.utils

import android.os.Build

object Env {
    fun hasApi29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
