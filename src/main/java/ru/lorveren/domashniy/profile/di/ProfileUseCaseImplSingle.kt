/*
 * Creates a ProfileUseCaseImpl from the profile repository and the ProfileMapper found in the
 * scope. The class is internal, so only its own module can construct or reference it directly.
 */
package ru.lorveren.domashniy.profile.di

import com.eltedor.domashniy.data.repository.profile.ProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.ProfileMapper
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCaseImpl

internal class ProfileUseCaseImplSingle : Function2<Scope, ParametersHolder, ProfileUseCaseImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileUseCaseImpl {
        return ProfileUseCaseImpl(scope.get<ProfileRepository>(), scope.get<ProfileMapper>())
    }
}
