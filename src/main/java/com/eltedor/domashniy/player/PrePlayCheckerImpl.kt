/*
 * Checks before playback that player params exist, the network is available and the content passes
 * the age check, throwing a distinct exception for each failure in that order. It also offers a
 * flow with a single value reporting whether the device is offline.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.player.base.PrePlayChecker
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.exception.PlayerException
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PrePlayCheckerImpl(
        private val playerParams: PlayerParams?,
        private val connectionService: NetworkConnectionService,
) : PrePlayChecker {
    @Throws(AppException.NetworkException::class)
    override fun checkPrePlaying() {
        if (playerParams == null) throw PlayerException.PlayerParamsException()

        val status = connectionService.status
        if (!status.isNetworkAvailable) throw AppException.NetworkException

        // Blocks only when age is not allowed and the rating is 18 or more; for example, rating 16
        // with ageAllowed false passes.
        if (!(playerParams.ageAllowed || playerParams.ageRating < 18)) {
            throw PlayerException.ParentalControlException()
        }
    }

    override fun networkStatusChange(): Flow<Boolean> {
        return flow {
            // Emits true when offline, read once at collection time, and then completes.
            emit(!connectionService.status.isNetworkAvailable)
        }
    }
}
