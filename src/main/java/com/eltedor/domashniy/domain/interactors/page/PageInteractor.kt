/*
 * Declares the interactor contract that maps a screen type to that screen's PageData.
 */
package com.eltedor.domashniy.domain.interactors.page

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.interactors.base.Interactor

interface PageInteractor : Interactor.ParamsInteractor<PageInteractor.Params, PageData> {
    /**
     * The screen type is the only input, so results can differ only by ScreenType.
     */
    data class Params(val screenType: ScreenType) : Interactor.ParamsInteractor.Params
}
