// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the engine runs its work on (tests hand in their own). */
open class SchedulersProvider {
    open fun io(): CoroutineDispatcher = Dispatchers.IO
}
