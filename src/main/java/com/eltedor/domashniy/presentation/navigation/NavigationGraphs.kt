/*
 * Registers the app's navigation destinations, mapping each AppRoute key to the composable that
 * renders it. Screens for Digest, DigestDetail and Catalog get a view model from Koin that is
 * built from the route key itself. The other screens are called directly. All screens get the
 * shared navigationState, and isPhone is forwarded only to Home, Catalog and Search.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.catalog.CatalogScreen
import com.eltedor.domashniy.presentation.screens.catalog.CatalogViewModel
import com.eltedor.domashniy.presentation.screens.digests.DigestsScreen
import com.eltedor.domashniy.presentation.screens.digests.DigestsViewModel
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.DigestDetailScreen
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.DigestDetailViewModel
import com.eltedor.domashniy.presentation.screens.home.HomePage
import com.eltedor.domashniy.presentation.screens.newVideos.NewVideosScreen
import com.eltedor.domashniy.presentation.screens.search.SearchPage
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * As an extension on EntryProviderScope, this adds its entries to whichever entry provider calls
 * it.
 */
fun EntryProviderScope<NavKey>.mainEntries(
    navigationState: NavigationState,
    isPhone: Boolean
) {
    entry<AppRoute.Home> {
        HomePage(navigationState, isPhone)
    }

    entry<AppRoute.Digest> { route ->
        val viewModel = koinViewModel<DigestsViewModel> { parametersOf(route) }
        DigestsScreen(viewModel, navigationState)
    }

    entry<AppRoute.DigestDetail> { route ->
        val viewModel = koinViewModel<DigestDetailViewModel> { parametersOf(route) }
        DigestDetailScreen(navigationState, viewModel)
    }

    entry<AppRoute.NewVideos> {
        NewVideosScreen(navigationState)
    }

    entry<AppRoute.Catalog> { route ->
        val viewModel = koinViewModel<CatalogViewModel> { parametersOf(route) }
        // CatalogScreen takes isPhone first and the view model last, unlike the digest screens.
        CatalogScreen(isPhone, navigationState, viewModel)
    }

    entry<AppRoute.Search> {
        SearchPage(isPhone, navigationState)
    }
}
