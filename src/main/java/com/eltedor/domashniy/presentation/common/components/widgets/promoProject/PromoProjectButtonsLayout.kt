/*
 * Picks one of six button arrangements for a promo project from the device kind, the number of
 * action buttons and whether a favorite control is offered.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

internal enum class PromoProjectButtonsLayout {
    HIDDEN,
    PHONE_FAVORITE_ONLY,
    PHONE_INLINE,
    PHONE_STACKED,
    TABLET_FAVORITE_ONLY,
    TABLET_INLINE;

    companion object {
        fun resolve(
            isPhone: Boolean,
            actionButtonsCount: Int,
            isFavoriteAvailable: Boolean,
        ): PromoProjectButtonsLayout {
            return when {
                // Branches are checked in order, so HIDDEN must come before the favorite-only
                // cases that also match zero buttons; a phone with 2 buttons gives PHONE_STACKED,
                // with 1 gives PHONE_INLINE.
                actionButtonsCount == 0 && !isFavoriteAvailable -> HIDDEN
                isPhone && actionButtonsCount == 0 -> PHONE_FAVORITE_ONLY
                !isPhone && actionButtonsCount == 0 -> TABLET_FAVORITE_ONLY
                isPhone && actionButtonsCount > 1 -> PHONE_STACKED
                isPhone -> PHONE_INLINE
                else -> TABLET_INLINE
            }
        }
    }
}
