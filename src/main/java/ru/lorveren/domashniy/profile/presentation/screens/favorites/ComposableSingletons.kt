/*
 * Holds reusable composable lambdas for the favorites screens, each stored once as a value so
 * callers pass the same instance rather than creating a new one.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

internal object ComposableSingletons {
    internal object FavoriteScreenContentKt {
        /**
         * Decorative back-arrow icon with no content description, tinted pink100 from the app
         * theme.
         */
        val lambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                contentDescription = null,
                tint = AppTheme.colors.pink100
            )
        }
    }

    internal object StoriesFavoriteScreenContentKt {
        /**
         * Needs a BoxScope receiver because Modifier.align comes from that scope; it centers the
         * loader inside its parent box.
         */
        val lambda: @Composable BoxScope.() -> Unit = {
            LoaderView(
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}
