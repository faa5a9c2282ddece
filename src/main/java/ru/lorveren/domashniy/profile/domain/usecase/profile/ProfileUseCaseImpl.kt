/*
 * Fetches the profile from the repository, maps it to a domain entity and returns it with the
 * response status as a success or failure result. Each load that maps successfully publishes the
 * entity to a shared state flow, which a failed load resets to null.
 */
package ru.lorveren.domashniy.profile.domain.usecase.profile

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.repository.profile.ProfileRepository
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.lorveren.domashniy.profile.data.mappers.ProfileMapper
import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity

internal class ProfileUseCaseImpl(
    private val profileRepository: ProfileRepository,
    private val profileMapper: ProfileMapper,
) : ProfileUseCase {

    /**
     * Only this class writes it; readers get the read-only view below, which starts at null.
     */
    private val _profileDataStateFlow: MutableStateFlow<ProfileEntity?> = MutableStateFlow(null)
    override val profileDataStateFlow: StateFlow<ProfileEntity?> = _profileDataStateFlow.asStateFlow()

    override suspend fun getProfile(): CoroutineResult<BaseResponse<ProfileEntity>> {
        val result: CoroutineResult<BaseResponse<ProfileEntity>> = try {
            val response = profileRepository.getProfile()

            val status = response.status
            val profileEntity = profileMapper.map(response.data).apply {
                // Published only after mapping succeeds.
                _profileDataStateFlow.emit(this)
            }

            CoroutineResult.Success(BaseResponse(status, profileEntity))
        } catch (e: CancellationException) {
            // Cancellation must propagate to the caller
            throw e
        } catch (e: Throwable) {
            // Repository and mapper errors become a Failure instead of escaping.
            CoroutineResult.Failure(e)
        }
        // A failed call replaces any profile left by an earlier success.
        if (result.exceptionOrNull() != null) {
            _profileDataStateFlow.value = null
        }
        return result
    }
}
