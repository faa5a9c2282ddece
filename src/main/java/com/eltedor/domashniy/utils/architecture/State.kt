package com.eltedor.domashniy.utils.architecture

import androidx.lifecycle.MutableLiveData

/**
 * One screen state of a LiveData-driven view model: loading, an error, or the loaded content.
 */
data class State<T>(
    val content: T? = null,
    val loading: Boolean? = null,
    val error: Throwable? = null,
)

fun <T> MutableLiveData<State<T>>.postLoading() {
    postValue(State(loading = true))
}

fun <T> MutableLiveData<State<T>>.postContent(content: T) {
    postValue(State(content = content))
}

fun <T> MutableLiveData<State<T>>.postError(error: Throwable) {
    postValue(State(error = error))
}
