/*
 * Describes the error screens as a closed set of variants, each bundling an image, a title, a
 * subtitle and a button label as Android resource ids. Three fixed cases carry preset resources,
 * and CustomException lets a caller supply all four ids.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.eltedor.domashniy.domashniy_compose.R

sealed class ExceptionType(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val buttonTitleRes: Int
) {
    data object CommonException: ExceptionType(
        R.drawable.ic_error,
        R.string.common_exception_title,
        R.string.common_exception_subtitle,
        R.string.exception_button_title
    )

    data object NetworkException: ExceptionType(
        R.drawable.ic_error,
        R.string.network_exception_title,
        R.string.network_exception_subtitle,
        R.string.exception_button_title
    )

    /**
     * Unlike the two cases above, it uses the refresh icon and its own button label instead of the
     * shared one.
     */
    data object ExpireException: ExceptionType(
        R.drawable.ic_refresh,
        R.string.update_app_title,
        R.string.update_app_subtitle,
        R.string.update_app_button_title
    )

    /**
     * A plain class, not a data object, so two instances with the same ids are still unequal.
     */
    class CustomException(
        @DrawableRes imageRes: Int,
        @StringRes titleRes: Int,
        @StringRes subtitleRes: Int,
        @StringRes buttonTitleRes: Int
    ): ExceptionType(
        imageRes,
        titleRes,
        subtitleRes,
        buttonTitleRes
    )
}
