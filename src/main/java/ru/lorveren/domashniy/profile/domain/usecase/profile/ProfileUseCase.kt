/*
 * Contract for loading the user profile once and observing the most recently loaded profile as
 * state.
 */
package ru.lorveren.domashniy.profile.domain.usecase.profile

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import kotlinx.coroutines.flow.StateFlow
import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity

interface ProfileUseCase {
    suspend fun getProfile(): CoroutineResult<BaseResponse<ProfileEntity>>

    /**
     * Null while no profile is loaded or after a failed load.
     */
    val profileDataStateFlow: StateFlow<ProfileEntity?>
}
