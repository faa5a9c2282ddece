/*
 * Registers the authorization use cases with Koin, so any class that asks for a use-case interface
 * receives one shared instance of its implementation.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckEmailUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckTokenUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.DeleteAccountUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.LoginUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.LogoutUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.RefreshTokenUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.RegistrationUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.ResetPasswordUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.RestorePasswordUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.CheckEmailUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.CheckTokenUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.DeleteAccountUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LoginUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LogoutUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RefreshTokenUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RegistrationUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.ResetPasswordUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RestorePasswordUseCaseImpl
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin resolves each implementation's constructor parameters from its graph the first time the
 * instance is needed. Their dependencies must therefore be declared in modules loaded together
 * with this one, or lookup fails at runtime.
 */
val authUseCaseModule = module {
    // Without the bind, only the concrete class is a resolvable type, and injecting the interface
    // would fail. Because the definition is a single, any state inside the implementation is
    // shared by every injection site.
    singleOf(::CheckEmailUseCaseImpl) bind CheckEmailUseCase::class
    singleOf(::CheckTokenUseCaseImpl) bind CheckTokenUseCase::class
    singleOf(::DeleteAccountUseCaseImpl) bind DeleteAccountUseCase::class
    singleOf(::LoginUseCaseImpl) bind LoginUseCase::class
    singleOf(::LogoutUseCaseImpl) bind LogoutUseCase::class
    singleOf(::RefreshTokenUseCaseImpl) bind RefreshTokenUseCase::class
    singleOf(::RegistrationUseCaseImpl) bind RegistrationUseCase::class
    singleOf(::ResetPasswordUseCaseImpl) bind ResetPasswordUseCase::class
    // A new use case follows the same pattern: a constructor reference to its implementation,
    // bound to its interface.
    singleOf(::RestorePasswordUseCaseImpl) bind RestorePasswordUseCase::class
}
