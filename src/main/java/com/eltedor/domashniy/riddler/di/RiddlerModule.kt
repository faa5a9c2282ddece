/*
 * Koin module that registers the RiddlerClient and two use cases as singletons, so each is built
 * once on first request and then shared.
 */
package com.eltedor.domashniy.riddler.di

import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.riddler.LocalRiddler
import com.eltedor.domashniy.riddler.domain.usecase.GetAdditionalWidgetsForScreenUseCase
import com.eltedor.domashniy.riddler.domain.usecase.GetAppReviewSettingsUseCase
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.lorveren.riddler.presentation.RiddlerClient

val riddlerModule = module {
    single<RiddlerClient> {
        // The server is read only when the client is first built, so later server changes do not
        // rebuild it.
        val url = get<UrlDataStorage>().getCurrentServer()
        LocalRiddler.getClient(url)
    }

    singleOf(::GetAdditionalWidgetsForScreenUseCase)
    singleOf(::GetAppReviewSettingsUseCase)
}
