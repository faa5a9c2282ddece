/*
 * Draws a profile card for a signed-in user: a round avatar badge, the user's email on one line
 * and an edit button at the end of a row. The composable is stateless: the email string goes
 * straight into the text, and the edit callback goes straight to the icon button. Colours, shapes
 * and text styles all come from the app's theme. A preview function renders the card with a sample
 * address for the layout editor.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun AuthorizationStateCardView(
    emailUser: String,
    onEditClick: () -> Unit,
) {
    // Modifier order matters here: the first two paddings come before the shadow and background,
    // so they form a margin outside the white card. The last horizontal padding comes after the
    // background, so it insets the content inside the card.
    Row(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .coloredShadow(AppTheme.colors.pink100, 0.1f, 12.dp, 9.dp)
            .fillMaxWidth()
            .height(80.dp)
            .background(
                color = AppTheme.colors.white,
                shape = AppTheme.shapes.large,
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 40dp pink circle centres the white profile icon, so the badge keeps its size
        // whatever the icon's own width.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(AppTheme.colors.pink100, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_profile),
                contentDescription = null,
                modifier = Modifier.height(24.dp),
                tint = AppTheme.colors.white
            )
        }

        HSpacer(12)

        // An email too long for the space left is cut to a single line ending in an ellipsis.
        Text(
            text = emailUser,
            style = size16(
                AppTheme.typography.semiBold,
                AppTheme.colors.darkTxt100,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        HSpacer(8)
        FillSpacer()
        // A tap is passed straight to the caller's callback; the card keeps no state of its own.
        IconButton(
            onClick = onEditClick,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = null
            )
        }
    }
}


@Preview(showBackground = true)
@Composable
private fun PreviewCard() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        // The trailing lambda fills onEditClick with a no-op, so the preview's button does
        // nothing.
        AuthorizationStateCardView("test@mail.example") {}
    }
}
