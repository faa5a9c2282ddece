/*
 * Holds one reusable composable lambda in a nested object. It draws the ic_back drawable tinted
 * with the theme's darkTxt80 color and has a null content description, so accessibility services
 * treat it as decorative.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

internal object ComposableSingletons {

    internal object StoryScreenDetailContentTabletKt {

        internal val `lambda$1382486575`: @Composable (() -> Unit) = {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = null,
                tint = AppTheme.colors.darkTxt80
            )
        }
    }
}
