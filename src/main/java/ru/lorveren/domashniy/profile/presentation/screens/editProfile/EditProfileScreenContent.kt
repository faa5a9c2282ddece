/*
 * Renders the edit-profile screen: a toolbar, a shadowed group with change-password and logout
 * buttons, and a delete-account text link below. The composable keeps no state of its own. Each
 * click, back navigation included, becomes an EditProfileScreenEvent passed to eventHandler, so
 * the caller decides what each action does. The three preview functions render it with a handler
 * that ignores every event.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.buttons.ProfileButtonItemView
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.components.BoxShadow
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenEvent

@Composable
internal fun EditProfileScreenContent(
    eventHandler: (EditProfileScreenEvent) -> Unit,
) {
    // The outer column fills the screen and centres the width-limited inner column, so wide
    // screens get empty space on both sides.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The toolbar only reports OnBackClick. Leaving the screen is up to whoever handles the
        // event.
        ToolbarShadow(
            title = stringResource(R.string.edit_profile_title),
            onNavigationClick = { eventHandler(EditProfileScreenEvent.OnBackClick) }
        )
        // Content is at most 460dp wide. On an 800dp-wide screen that leaves at least 340dp, about
        // 170dp on each side.
        Column(
            modifier = Modifier.widthIn(max = 460.dp),
            horizontalAlignment = Alignment.Start,
        ) {

            VSpacer(40)
            // The 16dp horizontal padding keeps the shadowed group off the column edges and lines
            // it up with the delete link's 16dp start padding.
            BoxShadow(modifier = Modifier.padding(horizontal = 16.dp)) {
                Column(horizontalAlignment = Alignment.Start) {
                    ProfileButtonItemView(
                        text = stringResource(R.string.edit_profile_change_password),
                        icon = R.drawable.ic_edit,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            eventHandler(EditProfileScreenEvent.ChangePasswordClick)
                        }
                    )
                    ProfileButtonItemView(
                        text = stringResource(R.string.profile_logout_button),
                        icon = R.drawable.ic_logout,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            eventHandler(EditProfileScreenEvent.LogoutClick)
                        }
                    )
                }
            }
            VSpacer(24)
            // Delete account is a clickable text link rather than a button, which sets it apart
            // from the two buttons above.
            Text(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .rippleClickable {
                        eventHandler(EditProfileScreenEvent.DeleteAccountClick)
                    },
                style = AppTheme.typography.medium.size12(),
                color = AppTheme.colors.darkTxt70,
                text = stringResource(R.string.profile_delete_account)
            )
        }
    }
}


@Preview
@Composable
private fun Preview() {
    // The empty handler means clicks in the preview do nothing.
    EditProfileScreenContent(
        eventHandler = {}
    )
}

@Composable
private fun PreviewTablet() {
    EditProfileScreenContent(
        eventHandler = {}
    )
}

@Composable
private fun PreviewTabletLand() {
    EditProfileScreenContent(
        eventHandler = {}
    )
}
