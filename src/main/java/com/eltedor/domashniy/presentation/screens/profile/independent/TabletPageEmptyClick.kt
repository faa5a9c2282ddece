/*
 * No-argument click handler that does nothing when invoked.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

class TabletPageEmptyClick(
    private val openDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
    }
}
