/*
 * Declares the interactor contract that loads a page of episodes for one season.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.domain.interactors.base.Interactor

interface SeriesInteractor : Interactor.ParamsInteractor<SeriesInteractor.Params, SeriesData> {
    /**
     * The page number and season id together select which slice of SeriesData is returned.
     */
    data class Params(val page: Int, val seasonId: String) :
        Interactor.ParamsInteractor.Params
}
