/*
 * Creates a coroutine scope on Dispatchers.Default by default, where one failing child does not
 * cancel its siblings.
 */
package com.eltedor.domashniy.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun EntityScope(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) = CoroutineScope(dispatcher + SupervisorJob())
