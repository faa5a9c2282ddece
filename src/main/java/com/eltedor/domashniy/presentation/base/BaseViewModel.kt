/*
 * Gives page view models a shared shape: subclasses implement load to post a BaseWidgetPage state
 * into the protected mutableState, the UI observes it through the read-only state, and taps arrive
 * through onClick as a ClickType.
 */
package com.eltedor.domashniy.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetPage
import com.eltedor.domashniy.utils.architecture.State

abstract class BaseViewModel : ViewModel() {
    protected val mutableState = MutableLiveData<State<BaseWidgetPage>>()
    val state: LiveData<State<BaseWidgetPage>> = mutableState

    abstract fun onClick(clickType: ClickType)

    open fun reload() {
        load()
    }

    protected abstract fun load()

    /**
     * Only ProfileShowRule carries data, its link.
     */
    sealed class ClickType {
        object ProjectShowAllSeries : ClickType()

        object ProjectShowDescription :
            ClickType()

        object ProfileLogout : ClickType()

        object ProfileDeleteAccount : ClickType()

        class ProfileShowRule(val link: String) :
            ClickType()
    }
}
