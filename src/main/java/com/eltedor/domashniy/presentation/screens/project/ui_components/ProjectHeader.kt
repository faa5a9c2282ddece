/*
 * Draws the top header of a project screen: a background image chosen by form factor, a dark
 * gradient overlay, and a bottom-anchored column holding an optional badge, the title and at most
 * one action button. Flags passed in decide which button appears. A notification toggle, whose
 * label, bell icon and loading spinner follow isNotificationEnabled and isLoading, replaces the
 * branding button whenever showNotificationButton is true. The header holds no state, and every
 * click goes straight to a caller lambda, so the caller must supply updated flags after a click.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButtonProject
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size26
import com.eltedor.domashniy.models.UiImages

@Composable
fun ProjectHeader(
    title: String,
    buttonText: String?,
    buttonSubtitle: String?,
    badgeText: String?,
    images: UiImages,
    isMobile: Boolean,
    showNotificationButton: Boolean,
    isNotificationEnabled: Boolean,
    isLoading: Boolean,
    buttonClick: () -> Unit,
    notificationProjectClick: () -> Unit,
) {
    // The height is 420dp on mobile and 450dp otherwise. BottomStart alignment places the text
    // column in the lower-left corner, so the badge, title and button stack upward from the bottom
    // edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isMobile) 420.dp else 450.dp),
        contentAlignment = Alignment.BottomStart
    ) {
        // Only isMobile decides between the mobile and tablet background variants. There is no
        // fallback from one variant to the other here.
        val imgUrl =
            if (isMobile)
                images.getImageUrl(ImageType.BACKGROUND_MOBILE)
            else
                images.getImageUrl(ImageType.BACKGROUND_TABLET)
        // Drawn first, so it sits beneath the gradient and the text. The bgForPopUp color fills
        // the area behind the image. FillWidth scales the image to the full box width, and Center
        // alignment keeps it vertically centered.
        AsyncImage(
            model = imgUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.bgForPopUp),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillWidth
        )
        // The gradient starts at the top at 40% darkTxt100 and clears by 18% of the height. It
        // stays transparent until 57%, then deepens to solid darkTxt100 at the bottom, which gives
        // the light title and the button a dark backdrop.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        0.00f to AppTheme.colors.darkTxt100.copy(alpha = 0.4f),
                        0.18f to AppTheme.colors.transparent,
                        0.57f to AppTheme.colors.transparent,
                        1.00f to AppTheme.colors.darkTxt100,
                    ),
                )
        )
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only null hides the badge and its 14dp gap. An empty string still renders a badge.
            if (badgeText != null) {
                BadgeView(
                    Modifier.padding(start = 16.dp),
                    text = badgeText
                )
                Spacer(modifier = Modifier.height(14.dp))
            }

            // The title is limited to two lines and cut off with an ellipsis, so the header height
            // stays fixed.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = size26(
                    AppTheme.typography.semiBold, AppTheme.colors.lightTxt100,
                )
            )

            // This branch wins over the branding button. While it is active, the buttonText and
            // buttonSubtitle parameters are ignored.
            if (showNotificationButton) {
                // This local shadows the buttonText parameter. The label offers the opposite
                // action, so "disable" appears when notifications are enabled.
                val buttonText = if (isNotificationEnabled) {
                    stringResource(R.string.project_screen_notification_disable)
                } else stringResource(R.string.project_screen_notification_enable)

                // On mobile the button fills the width; otherwise it is a fixed 302dp wide. Both
                // cases use the same 24dp top gap and 47dp height as the branding button.
                BrandingButtonProject(
                    buttonText,
                    subtitle = null,
                    color = AppTheme.colors.pink70,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                        .modifyIf(isMobile) { fillMaxWidth() }
                        .modifyIf(!isMobile) { width(302.dp) }
                        .height(47.dp),
                    leadingIcon = {
                        AnimatedContent(
                            targetState = isLoading,
                            transitionSpec = {
                                fadeIn(
                                    animationSpec = tween(
                                        durationMillis = 220,
                                        delayMillis = 90
                                    )
                                ) togetherWith fadeOut(animationSpec = tween(90))
                            }
                        ) { state ->
                            if (state) {
                                // The spinner is shown while isLoading is true. On each switch,
                                // the old icon fades out over 90ms and the new one fades in over
                                // 220ms after a 90ms delay, so the two barely overlap.
                                LoaderView(
                                    size = 24.dp,
                                    color = AppTheme.colors.white,
                                    strokeWidth = 2.dp
                                )
                            } else {
                                // A filled bell means notifications are on; an outline bell means
                                // they are off.
                                Icon(
                                    painter = painterResource(
                                        if (isNotificationEnabled) R.drawable.ic_bell_filled
                                        else R.drawable.ic_bell
                                    ),
                                    contentDescription = null,
                                    tint = AppTheme.colors.white
                                )
                            }
                        }
                    },
                    onClick = notificationProjectClick
                )
            } else {
                // A null, empty or whitespace-only buttonText removes the button entirely, leaving
                // just the title above the bottom spacer.
                if (!buttonText.isNullOrBlank()) {
                    BrandingButtonProject(
                        title = buttonText,
                        subtitle = buttonSubtitle,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                            .modifyIf(isMobile) { fillMaxWidth() }
                            .modifyIf(!isMobile) { width(302.dp) }
                            .height(47.dp),
                        onClick = buttonClick
                    )
                }
            }

            // This keeps 24dp between the last element and the bottom edge of the header.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Composable
@Preview
private fun PreviewHeader() {
    // The preview passes no images, so it shows the header without any background image data.
    val images = UiImages(
        images = null
    )
    // The preview shows the notification button in its "enable" state with the bell outline. The
    // branding button's text and subtitle are not displayed in this configuration.
    ProjectHeader(
        title = "Великолепный век",
        buttonText = "Смотреть",
        buttonSubtitle = "12345",
        badgeText = "ШЛЯПА",
        images = images,
        isMobile = true,
        showNotificationButton = true,
        isNotificationEnabled = false,
        isLoading = false,
        buttonClick = {},
        notificationProjectClick = {}
    )
}
