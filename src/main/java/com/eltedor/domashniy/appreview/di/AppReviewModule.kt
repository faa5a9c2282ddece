/*
 * Registers the app review classes with Koin as singletons, each built on first request with its
 * constructor arguments resolved by type from other definitions.
 */
package com.eltedor.domashniy.appreview.di

import com.eltedor.domashniy.appreview.controller.AppReviewDialogController
import com.eltedor.domashniy.appreview.controller.AppReviewManager
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.appreview.usecases.MarkFirstSessionUseCase

import org.koin.dsl.module

val appReviewModule = module {
    single {
        AppReviewDialogController(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single { FirstViewWatchedUseCase(get()) }
    single { MarkFirstSessionUseCase(get()) }
    // AppReviewManager prepares its action in init, so that work runs when Koin first creates this
    // single, using the activity that is current at that moment.
    single { AppReviewManager(get()) }
}
