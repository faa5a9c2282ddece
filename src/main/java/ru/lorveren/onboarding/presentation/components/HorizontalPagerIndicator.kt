/*
 * Draws a row of 8 dp round dots spaced 8 dp apart, one for each page of the given pager. Each dot
 * is coloured by comparing its index with the pager's current page, so only one dot takes the
 * active colour. The caller's modifier goes on the row only.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One dot per page; the dot of the current page takes activeColor.
 */
@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    activeColor: Color,
    inactiveColor: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // pageCount and currentPage are read from the pager state, so the dots are recoloured when
        // the page changes. With zero pages the row stays empty.
        repeat(pagerState.pageCount) { page ->
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        color = if (page == pagerState.currentPage) activeColor else inactiveColor,
                        shape = CircleShape,
                    )
            )
        }
    }
}
