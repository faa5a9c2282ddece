/*
 * Draws a full-width, 80dp-tall white card that invites the user to log in and passes taps to
 * onClick. Its outer look is built in authorizePanelModifier, and the Row then adds click handling
 * and inner padding, so modifier order decides where the ripple and padding apply. A private
 * preview shows the card on a white column.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import ru.lorveren.domashniy.feature.profile.R

@Composable
fun UnAuthorizationStateCardView(onClick: () -> Unit) {
    // Padding comes first so it acts as an outer margin: the card fills the width left after 16dp
    // on each side and sits 16dp below the item above. Clip comes last so that modifiers chained
    // later, such as the ripple, are bounded by the large shape, while the background already
    // draws with that shape itself.
    val authorizePanelModifier = Modifier
        .padding(top = 16.dp)
        .padding(horizontal = 16.dp)
        .coloredShadow(AppTheme.colors.pink100, 0.09f, 12.dp, 14.dp)
        .fillMaxWidth()
        .height(80.dp)
        .background(AppTheme.colors.white, AppTheme.shapes.large)
        .clip(AppTheme.shapes.large)
    // Clickable is chained before the inner 16dp padding, so the padded strip is still part of the
    // tap target and the content is inset from the card's edges.
    Row(
        modifier = authorizePanelModifier
            .rippleClickable { onClick() }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    AppTheme.colors.darkTxt70,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and the label carries the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_profile),
                modifier = Modifier.height(24.dp),
                contentDescription = null,
                tint = AppTheme.colors.white
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(id = R.string.login_in),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = size16(
                typography = AppTheme.typography.semiBold,
                color = AppTheme.colors.darkTxt100
            )
        )
        // A weighted spacer takes all leftover width, pushing the log-in image to the end of the
        // row whatever the label length.
        Spacer(modifier = Modifier.weight(1f))
        Image(painter = painterResource(id = R.drawable.ic_log_in), contentDescription = null)
    }
}

@Preview
@Composable
private fun PreviewCard() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        UnAuthorizationStateCardView(onClick = {})
    }
}
