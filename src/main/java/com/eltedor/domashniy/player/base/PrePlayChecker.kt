/*
 * Declares a pre-play check that is declared to throw NetworkException, plus a Boolean
 * network-status Flow.
 */
package com.eltedor.domashniy.player.base

import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.Flow

interface PrePlayChecker {

    @Throws(AppException.NetworkException::class)
    fun checkPrePlaying()

    fun networkStatusChange():Flow<Boolean>
}
