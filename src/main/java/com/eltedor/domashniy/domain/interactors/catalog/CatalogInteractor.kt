/*
 * Contract for a catalog use case that takes a page number and a catalog type string and returns
 * CatalogInteractorImpl.CatalogData.
 */
package com.eltedor.domashniy.domain.interactors.catalog

import com.eltedor.domashniy.domain.interactors.base.Interactor
import com.eltedor.domashniy.domain.interactorsImpl.CatalogInteractorImpl

interface CatalogInteractor : Interactor.ParamsInteractor<CatalogInteractor.Params, CatalogInteractorImpl.CatalogData> {
    data class Params(val page: Int, val catalogType: String): Interactor.ParamsInteractor.Params
}
