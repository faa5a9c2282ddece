/*
 * Registers the domain interactors in a Koin module, so callers can inject them by interface or by
 * class, and each request builds a fresh instance.
 */
package com.eltedor.domashniy.di.interactors

import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.domain.interactors.coin.CoinInteractor
import com.eltedor.domashniy.domain.interactors.config.ConfigInteractor
import com.eltedor.domashniy.domain.interactors.player.PlayerInteractor
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.interactors.search.SearchInteractor
import com.eltedor.domashniy.domain.interactorsImpl.CatalogInteractorImpl
import com.eltedor.domashniy.domain.interactorsImpl.ConfigInteractorImpl
import com.eltedor.domashniy.domain.interactorsImpl.PlayerInteractorImpl
import com.eltedor.domashniy.domain.interactorsImpl.SearchInteractorImpl
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.bind
import org.koin.dsl.module

val interactorsModule = module {
    // factoryOf fills every constructor parameter from the container, and bind makes a request for
    // the interface return this implementation.
    factoryOf(::CatalogInteractorImpl).bind(CatalogInteractor::class)
    factoryOf(::PlayerInteractorImpl).bind(PlayerInteractor::class)
    factoryOf(::ConfigInteractorImpl).bind(ConfigInteractor::class)
    factoryOf(::SearchInteractorImpl).bind(SearchInteractor::class)
    // With no bind, these two can be injected only by their own class type.
    factoryOf(::ProjectInteractor)
    factoryOf(::CoinInteractor)
}
