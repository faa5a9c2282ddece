package com.eltedor.domashniy.utils.architecture

import androidx.lifecycle.MutableLiveData

/**
 * One step of a load shown by a screen: loading, its content, or the error that ended it.
 */
data class State<T>(
    val content: T? = null,
    val loading: Boolean? = null,
    val error: Throwable? = null
)

fun <T> MutableLiveData<State<T>>.postLoading() = postValue(State(loading = true))

fun <T> MutableLiveData<State<T>>.postContent(content: T) = postValue(State(content = content, loading = false))

fun <T> MutableLiveData<State<T>>.postError(error: Throwable) = postValue(State(error = error, loading = false))
