/*
 * Draws a promotional banner card for the profile screen. A fixed-height gradient card holds a
 * title and an action button, and both are chosen by `isActive`. The action swaps with an
 * animation between a "more details" link with an arrow and a translucent "rules" pill. A prize
 * image sits in the same Box, drawn over the card's bottom-right corner. The preview renders both
 * states.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size16

import ru.lorveren.domashniy.feature.profile.R

/**
 * The caller's modifier sizes the outer Box. The same onClick is attached to the card and to the
 * inner action, so both trigger one callback.
 */
@Composable
fun ContestBanner(isActive: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier,
    ) {
        // Order matters here. The shaped background paints the rounded gradient, clip keeps the
        // ripple inside that shape, and padding comes last so the ripple also covers the 16dp
        // inset.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(92.dp)
                .background(AppTheme.gradients.contestBanner, shape = AppTheme.shapes.large)
                .clip(AppTheme.shapes.large)
                .rippleClickable(onClick)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With isActive the title says the promotion is running. Otherwise it advertises the
            // prizes.
            val bannerTitle = if (isActive) {
                stringResource(R.string.profile_screen_promotion_is_active)
            } else {
                stringResource(R.string.profile_screen_prizes_for_views)
            }
            // weight(1f) lets the title take the height the action leaves free, which pushes the
            // action to the bottom. The height is 92dp minus 2×16dp padding, so 60dp is shared by
            // the two.
            Text(
                text = bannerTitle,
                modifier = Modifier.weight(1f),
                style = AppTheme.typography.semiBold.size16(AppTheme.colors.lightTxt100),
            )
            // The lambda reads `active`, not isActive, so outgoing content keeps its old state
            // while the transition plays.
            AnimatedContent(
                targetState = isActive,
            ) { active ->
                if (active) {
                    // Clipping to the medium shape before rippleClickable keeps this inner ripple
                    // rounded rather than rectangular.
                    Row(
                        modifier = Modifier
                            .clip(AppTheme.shapes.medium)
                            .rippleClickable(onClick),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.profile_screen_more_details).uppercase(),
                            color = AppTheme.colors.lightTxt100,
                            style = AppTheme.typography.bold.size13(),
                        )
                        8.HSpacer()
                        // The description is null because the text beside the icon already carries
                        // the meaning.
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_next),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = AppTheme.colors.white.copy(alpha = 0.8f),
                        )
                    }
                } else {
                    // Background, clip, clickable, then padding. The pill gets 16dp/7dp inner
                    // spacing, and its ripple fills the whole pill.
                    Box(
                        modifier = Modifier
                            .background(
                                AppTheme.colors.white.copy(alpha = 0.25f),
                                shape = AppTheme.shapes.medium,
                            )
                            .clip(AppTheme.shapes.medium)
                            .rippleClickable(onClick)
                            .padding(
                                horizontal = 16.dp,
                                vertical = 7.dp,
                            ),
                    ) {
                        Text(
                            text = stringResource(R.string.profile_screen_rules_of_the_promotion).uppercase(),
                            color = AppTheme.colors.lightTxt100,
                            style = AppTheme.typography.bold.size13(),
                        )
                    }
                }
            }
        }
        // Declared after the Column, so it draws on top of the card. If the image is taller than
        // 92dp, the Box grows and the image rises above the bottom-anchored card.
        Image(
            painter = painterResource(R.drawable.ic_contest_prize),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 8.dp),
        )
    }
}

@Preview
@Composable
private fun Preview() {
    // Shows the inactive and active states one above the other.
    PreviewColumn {
        // heightIn(min = 92.dp) matches the card's fixed height, so the Box is never shorter than
        // the card.
        ContestBanner(
            isActive = false,
            onClick = {},
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .heightIn(min = 92.dp),
        )
        ContestBanner(
            isActive = true,
            onClick = {},
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .heightIn(min = 92.dp),
        )
    }
}
