/*
 * Base for MVI view models. One StateFlow holds the screen state, which is read and replaced
 * through viewState, updateState or the put/read functions. One-off actions go out through a
 * SharedFlow. Actions are throttled: a send is ignored while the job for the previous action, an
 * emit followed by a 500 ms delay, is still active. Subclasses take input through obtainEvent and
 * load data through loadContent.
 */
package com.eltedor.domashniy.domashniy_compose.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class MVIBaseViewModel<State : Any, Action, Event : Any>(initialState: State) : ViewModel() {
    private var viewActionJob: Job? = null

    private var lastViewAction: Action? = null

    private val _viewStates = MutableStateFlow(initialState)

    fun viewStates(): StateFlow<State> = _viewStates.asStateFlow()

    /**
     * With no replay, an action emitted while nothing collects is lost; while collectors exist,
     * emit suspends until each one has taken it.
     */
    private val _viewActions = MutableSharedFlow<Action>()

    fun viewActions(): SharedFlow<Action> = _viewActions.asSharedFlow()

    var viewState: State
        get() = _viewStates.value
        set(state) {
            _viewStates.value = state
        }

    @Suppress("UNCHECKED_CAST")
    protected var viewAction: Action?
        get() = lastViewAction
        set(action) {
            // Drops the action while the previous job is running; since that job emits and then
            // waits 500 ms, actions sent closer together than that are lost.
            if (viewActionJob?.isActive == true) return
            lastViewAction = action
            viewActionJob = launchViewModelScope { _viewActions.emit(action as Action); delay(500) }
        }

    // The function forms of viewState and viewAction that subclasses call; the JVM names keep
    // them apart from the property accessors.
    @JvmName("putViewState")
    fun setViewState(state: State) { viewState = state }

    @JvmName("readViewState")
    fun getViewState(): State = viewState

    @JvmName("putViewAction")
    protected fun setViewAction(action: Action) { viewAction = action }

    fun updateState(state: (State) -> State) {
        _viewStates.value = state(_viewStates.value)
    }

    fun sendAction(action: Action) {
        if (viewActionJob?.isActive == true) return
        lastViewAction = action
        viewActionJob = launchViewModelScope { _viewActions.emit(action); delay(500) }
    }

    protected open fun loadContent() {}

    /**
     * The default reload just runs loadContent again; subclasses may override it to do more.
     */
    open fun reloadContent() {
        loadContent()
    }

    abstract fun obtainEvent(viewEvent: Event)

    protected fun launchViewModelScope(
        context: CoroutineContext = EmptyCoroutineContext,
        coroutineExceptionHandler: CoroutineExceptionHandler,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Adding the handler to the context puts it in the launched coroutine, so uncaught
        // failures in block go to it instead of the default handler.
        return viewModelScope.launch(context + coroutineExceptionHandler) {
            block()
        }

    }

    protected fun launchViewModelScope(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return viewModelScope.launch(context) {
            block()
        }
    }

    /**
     * Goes through the throttled viewAction setter, so a back press within 500 ms of the last
     * action is ignored.
     */
    protected fun onBackPressed(action: Action) {
        viewAction = action
    }

    protected fun coroutineExceptionHandler(callback: (CoroutineContext, Throwable) -> Unit): CoroutineExceptionHandler {
        return CoroutineExceptionHandler { coroutineContext, throwable ->
            callback(coroutineContext, throwable)
        }
    }
}
