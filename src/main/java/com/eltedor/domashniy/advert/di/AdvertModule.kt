/*
 * Registers AdvertScreenViewModel with Koin, building a new instance from two resolved
 * dependencies on each request.
 */
package com.eltedor.domashniy.advert.di

import com.eltedor.domashniy.advert.AdvertScreenViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val advertModule: Module = module {
    factory { AdvertScreenViewModel(get(), get()) }
}
