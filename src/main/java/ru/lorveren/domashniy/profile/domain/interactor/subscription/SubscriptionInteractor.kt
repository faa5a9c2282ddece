/*
 * Declares two subscription operations: a read-only stream of the current profile, which may hold
 * null, and a suspending auto-renewal switch for one subscription.
 */
package ru.lorveren.domashniy.profile.domain.interactor.subscription

import com.eltedor.domashniy.data.dto.BaseResponse

import kotlinx.coroutines.flow.StateFlow

import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity
import ru.lorveren.domashniy.profile.domain.subscription.SubsAutoRenewEntity

interface SubscriptionInteractor {
    fun getProfileDataStateFlow(): StateFlow<ProfileEntity?>

    suspend fun authRenew(
        subscriptionId: Int,
        autoRenew: Boolean,
    ): BaseResponse<SubsAutoRenewEntity>
}
