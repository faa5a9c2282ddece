/*
 * Draws the profile screen's account card in two states. A signed-out user gets a tappable card
 * with a greyed account icon and a log-in label. A signed-in user gets a static card with a
 * brand-tinted icon and their email. Both cards build the same 80 dp row with a brand-colored
 * shadow, white rounded background, 40 dp icon, 12 dp gap and one-line ellipsized text, so
 * swapping one for the other keeps the layout steady.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun UnAuthorizationStateCardView(
    onClick: () -> Unit
) {

    // Remembered so the same interaction source survives recomposition; clickable uses it to drive
    // the bounded ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters here. Outer padding comes before the shadow so the shadow sits inside
    // the margins. Background and clip come before clickable so the ripple stays inside the
    // rounded corners. The last padding only insets the content, so the whole card remains the
    // touch area. The integer in RoundedCornerShape(12) is a percent of the shorter side, so at 80
    // dp height the corner radius is about 9.6 dp.
    Row(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .coloredShadow(
                color = appColor.branding,
                alpha = 0.09f,
                shadowRadius = 12.dp,
                offsetY = 14.dp
            )
            .fillMaxWidth()
            .height(80.dp)
            .background(appColor.white, RoundedCornerShape(12))
            .clip(RoundedCornerShape(12))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(true),
                onClick = onClick
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.AccountCircle,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = appColor.grey.copy(alpha = 0.5f)
        )

        Spacer(modifier = Modifier.width(12.dp))

        Text(
            text = stringResource(R.string.auth_password_log_in),
            modifier = Modifier.offset(y = (-3).dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TypographyApp.semiBold.size16
        )
    }
}

@Composable
fun AuthorizationStateCardView(
    emailUser: String
) {
    // Same frame as the signed-out card but with no clip or clickable, so this card only displays
    // and never reacts to touch. Its shadow is slightly stronger (alpha 0.1 against 0.09) and sits
    // closer (offsetY 9 dp against 14 dp).
    Row(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .coloredShadow(
                color = appColor.branding,
                alpha = 0.1f,
                shadowRadius = 12.dp,
                offsetY = 9.dp
            )
            .fillMaxWidth()
            .height(80.dp)
            .background(appColor.white, RoundedCornerShape(12))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Brand tint instead of half-transparent grey marks the signed-in state.
        Icon(
            imageVector = Icons.Rounded.AccountCircle,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = appColor.branding
        )

        Spacer(modifier = Modifier.width(12.dp))

        // An address longer than the row is cut to one line ending in an ellipsis instead of
        // wrapping and overflowing the fixed 80 dp height.
        Text(
            text = emailUser,
            modifier = Modifier.offset(y = (-3).dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TypographyApp.semiBold.size16
        )
    }
}

@Preview("Preview Card", showSystemUi = true)
@Composable
private fun PreviewCard() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(appColor.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        // Empty click handler, since the preview only needs the card's look.
        UnAuthorizationStateCardView {

        }

        Spacer(modifier = Modifier.height(20.dp))

        // A deliberately long address shows how the ellipsis truncates the email.
        AuthorizationStateCardView(emailUser = "previewverylongemailaddressforthecard@mail.example")
    }
}
