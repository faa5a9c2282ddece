/*
 * Implements the subscription operations by delegation: the profile stream comes from the profile
 * use case, and auto-renew changes go to the repository, whose response passes through mapResponse
 * with the auto-renew mapper.
 */
package ru.lorveren.domashniy.profile.domain.interactor.subscription.impl

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.mappers.Mappers
import com.eltedor.domashniy.data.repository.subscription.SubscriptionRepository

import kotlinx.coroutines.flow.StateFlow

import ru.lorveren.domashniy.profile.data.mappers.subscription.SubscriptionAutoRenewMapper
import ru.lorveren.domashniy.profile.domain.interactor.subscription.SubscriptionInteractor
import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity
import ru.lorveren.domashniy.profile.domain.subscription.SubsAutoRenewEntity
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase

class SubscriptionInteractorImpl(
    private val repository: SubscriptionRepository,
    private val mapper: SubscriptionAutoRenewMapper,
    profileUseCase: ProfileUseCase
) : SubscriptionInteractor, Mappers {

    /**
     * Read once at construction, so every getter call returns this same flow instance.
     */
    private val profileDataStateFlow = profileUseCase.profileDataStateFlow

    override fun getProfileDataStateFlow(): StateFlow<ProfileEntity?> = profileDataStateFlow
    /**
     * The flag is sent as an integer, so true becomes 1 and false becomes 0; a null repository
     * response throws NullPointerException before mapping.
     */
    override suspend fun authRenew(subscriptionId: Int, autoRenew: Boolean): BaseResponse<SubsAutoRenewEntity> =
        mapResponse(
            repository.autoRenew(subscriptionId, if (autoRenew) 1 else 0)!!,
            mapper
        )

}
