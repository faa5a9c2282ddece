/*
 * Registers with Koin how to build the four view models of the authorization flow: email check,
 * password entry, registration and password reset. Each definition fetches every constructor
 * argument from the Koin graph with get, so every route, use case, storage and tracker named here
 * must be declared in some loaded module. The definitions share only what those other modules
 * provide.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.presentation.auth.AuthViewModel
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.AuthEnterPasswordViewModel
import com.eltedor.domashniy.feature.authorization.presentation.registration.RegistrationViewModel
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckEmailUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.LoginUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.RegistrationUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.ResetPasswordUseCase
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin only knows about these view models once this module is passed to its module loading.
 */
val viewModelModule = module {
    // The email step needs only the email check use case and analytics, and takes no route
    // argument.
    viewModel {
        AuthViewModel(
            checkEmailUseCase = get<CheckEmailUseCase>(),
            analyticsService = get<AnalyticService>(),
        )
    }

    // The route type must be resolvable from Koin when this view model is requested, or Koin
    // cannot create it.
    viewModel {
        ResetPasswordViewModel(
            route = get<AppRoute.ResetPassword>(),
            resetPasswordUseCase = get<ResetPasswordUseCase>()
        )
    }

    // Receives the same user state, storage, analytics and SDK helper dependencies as the
    // registration definition below. Only its route and use case differ.
    viewModel {
        AuthEnterPasswordViewModel(
            route = get<AppRoute.AuthEnterPassword>(),
            loginUseCase = get<LoginUseCase>(),
            authorizationStateData = get<UserStateData>(),
            userTokenDataStorage = get<UserTokenDataStorage>(),
            userIdDataStorage = get<UserIdDataStorage>(),
            userRefreshTokenDataStorage = get<UserRefreshTokenDataStorage>(),
            userEmailDataStorage = get<UserEmailDataStorage>(),
            analyticService = get<AnalyticService>(),
            mindboxEventTracker = get<MindboxEventTracker>(),
            helper = get<SdkIntegrationHelper>(),
        )
    }

    // Because the arguments are named, their order here does not have to match the constructor's
    // parameter order.
    viewModel {
        RegistrationViewModel(
            route = get<AppRoute.Registration>(),
            authorizationStateData = get<UserStateData>(),
            userTokenDataStorage = get<UserTokenDataStorage>(),
            userIdDataStorage = get<UserIdDataStorage>(),
            userRefreshTokenDataStorage = get<UserRefreshTokenDataStorage>(),
            registrationUseCase = get<RegistrationUseCase>(),
            userEmailDataStorage = get<UserEmailDataStorage>(),
            analyticService = get<AnalyticService>(),
            mindboxEventTracker = get<MindboxEventTracker>(),
            helper = get<SdkIntegrationHelper>(),
        )
    }
}
