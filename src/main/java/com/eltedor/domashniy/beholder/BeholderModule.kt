/*
 * Registers one shared LocalBeholder in Koin, with its context and both storages supplied by Koin.
 */
package com.eltedor.domashniy.beholder

import org.koin.dsl.module

val beholderModule = module {
    single {
        LocalBeholder(
            context = get(),
            storage = get(),
            userTokenDataStorage = get()
        )
    }
}
