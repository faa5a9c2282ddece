package com.eltedor.domashniy.domashniy_compose.components.tabs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Empty composable lambdas used by the tab components.
 * These lambdas have no effect.
 */
internal object TopTabsLambdas {

    /**
     * Shared mutable field: reassigning it changes the lambda every reader sees. The index
     * argument is ignored.
     */
    @JvmField
    var emptyTabContent: @Composable ColumnScope.(index: Int) -> Unit = {
    }

    @JvmField
    var emptySlot2: @Composable () -> Unit = {
    }

    @JvmField
    var emptySlot1: @Composable () -> Unit = {

    }

    @JvmField
    var emptySlot3: @Composable () -> Unit = {

    }

}
