/*
 * Supplies composable lambdas for a search bar: 18 dp clear and search icons tinted pink100, and a
 * bold, uppercase cancel label in darkTxt100 at size 13. Because they are object properties, each
 * lambda is built once and shared by every caller.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

internal object ComposableSingletonsTopSearchViewKt {
    val clearIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppTheme.colors.pink100,
        )
    }

    val searchIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppTheme.colors.pink100,
        )
    }

    /**
     * With a RowScope receiver, this lambda can only be invoked where a RowScope is available,
     * such as a Material button's content slot.
     */
    val cancelText: @Composable RowScope.() -> Unit = @Composable {
        // Kotlin's uppercase() ignores the locale, so the localized text is capitalized by
        // root-locale rules whatever the device language.
        val cancel = stringResource(
            id = R.string.cancel
        ).uppercase()
        Text(
            text = cancel,
            style = size13(
                AppTheme.typography.bold,
                AppTheme.colors.darkTxt100,
            ),
        )
    }
}
