/*
 * Renders the screen shown after a password-reset request. It draws a white full-size column with
 * a back-only top bar, then a centered block holding a mail icon, the user's email, a title, a
 * message and a confirm button. The composable keeps no state of its own: everything shown comes
 * from ResetPasswordState. Both user actions leave only as ResetPasswordEvent values through
 * eventHandler, so navigation and closing are decided by whoever passes that callback in.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.utils.isTablet
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordEvent
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordState

/**
 * The opt-in is needed because CenterAlignedTopAppBar and TopAppBarDefaults.topAppBarColors are
 * experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResetPasswordContent(
    state: ResetPasswordState,
    eventHandler: (ResetPasswordEvent) -> Unit
) {
    // This value is read once and drives both the inner block's width and the top gap, so the two
    // always switch together.
    val isTablet = isTablet()
    Column(
        modifier = Modifier
            .background(AppTheme.colors.white)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The empty title leaves only the back arrow, and statusBarsPadding keeps the bar below
        // the system status bar. Its container colour matches the column background, so no band
        // shows. The arrow only reports OnBackPressed and does not navigate itself.
        CenterAlignedTopAppBar(
            title = {},
            modifier = Modifier.fillMaxWidth().statusBarsPadding(),
            navigationIcon = {
                IconButton(
                    onClick = { eventHandler(ResetPasswordEvent.OnBackPressed) },
                    content = {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                    }
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = AppTheme.colors.white
            )
        )
        // The two modifyIf conditions are opposite, so exactly one size rule applies. On a tablet
        // the button below fills 350.dp minus 16.dp padding on each side, giving 318.dp. On a
        // phone it spans the screen width minus the same 32.dp.
        Column(
            // Fixed width on tablets, full width otherwise
            modifier = Modifier
                .modifyIf(isTablet) { width(350.dp) }
                .modifyIf(!isTablet) { fillMaxWidth() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The gap above the icon is 64.dp on tablets and 40.dp on phones.
            Spacer(modifier = Modifier.height(if (isTablet) 64.dp else 40.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_mail),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The email is shown exactly as held in state, with no formatting or masking.
            Text(
                text = state.email,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = size16(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100
                )
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Horizontal padding and centered alignment make long translations wrap into centered
            // lines instead of running to the screen edges.
            Text(
                text = stringResource(id = R.string.reset_password_title),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = size18(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100
                )
            )
            // The error takes the subtitle's slot, so the layout height stays stable whether or
            // not a message is present.
            Spacer(modifier = Modifier.height(16.dp))
            // A failed request shows its error in place of the sent-letter text.
            Text(
                text = state.errorMessage ?: stringResource(id = R.string.reset_password_subtitle),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = size14(
                    typography = AppTheme.typography.medium,
                    color = AppTheme.colors.darkTxt80
                )
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The button only sends GoodBtnClick, and the event handler decides what confirming
            // does.
            BrandingButton(
                text = stringResource(id = R.string.text_good),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                onClick = { eventHandler(ResetPasswordEvent.GoodBtnClick) },
            )
        }
    }
}

/**
 * Only email is set here, so every other ResetPasswordState field takes its default. The no-op
 * handler means taps in the preview do nothing.
 */
@Preview
@Composable
private fun PreviewScreen() {
    ResetPasswordContent(
        state = ResetPasswordState(
            email = "example@mail.ru"
        ),
        eventHandler = {}
    )
}
