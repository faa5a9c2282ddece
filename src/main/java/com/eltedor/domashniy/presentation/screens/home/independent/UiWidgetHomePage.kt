package com.eltedor.domashniy.presentation.screens.home.independent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R

@Composable
internal fun CustomToolbar() {
    // statusBarsPadding keeps the logo below the system status bar.
    TopAppBar(
        modifier = Modifier.statusBarsPadding(),
        backgroundColor = Color.White,
        elevation = 0.dp,
        content = {
            Image(
                painterResource(R.drawable.ic_logo),
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp)
            )
        }
    )
}

/**
 * Call inside a lazy list builder; each call adds one separate item.
 */
val separator: LazyListScope.() -> Unit = {
    item {
        // No background is set, so this draws a 1dp empty gap, not a visible line.
        Spacer(modifier = Modifier.height(1.dp))
    }
}
