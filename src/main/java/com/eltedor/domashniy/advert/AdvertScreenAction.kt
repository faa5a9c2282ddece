/*
 * Outcomes the advert screen reports: the user closed it, or the ad finished.
 */
package com.eltedor.domashniy.advert

sealed interface AdvertScreenAction {
    data object OnCloseUser : AdvertScreenAction
    data object AdFinished : AdvertScreenAction
}
