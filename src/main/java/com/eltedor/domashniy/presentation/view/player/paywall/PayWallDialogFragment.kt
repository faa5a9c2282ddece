/*
 * Shows a full-screen paywall dialog built in Compose on top of a dimmed, see-through layer. The
 * fragment sets a translucent full-screen theme in onCreate, hosts a ComposeView that renders
 * PayWallContent, and clears the window background in onStart so only the Compose dim layer covers
 * the screen. PayWallContent draws a close button in the top-left corner and a centered 300dp
 * column holding a title and one element picked by PayWallType: a description for PayToSite, or a
 * branded button for TryFree and Subscribe that passes the type to onButtonClick. The three
 * previews render one type each.
 */
package com.eltedor.domashniy.presentation.view.player.paywall

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

/**
 * What the paywall offers: a free trial, a subscription, or only the note that the content is paid
 * for on the site.
 */
enum class PayWallType { TryFree, Subscribe, PayToSite }

/**
 * The paywall shown over the player when a preview of paid content ends. The app sells nothing
 * itself, so it tells the user that the content is paid for on the site; closing it dismisses it.
 */
class PayWallDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies setStyle only before its dialog is created, so this call has to
        // stay in onCreate, ahead of onCreateDialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(inflater.context).apply {
        // Both callbacks dismiss the dialog, so closing and the action button end the paywall the
        // same way.
        setContent {
            PayWallContent(
                type = PayWallType.PayToSite,
                onCloseClick = { dismiss() },
                onButtonClick = { dismiss() }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so this is the earliest point to clear its
        // background; with the window transparent, the screen behind shows through the 0.7-alpha
        // Box. The safe calls skip this when there is no dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

@Composable
fun PayWallContent(
    type: PayWallType,
    onCloseClick: () -> Unit,
    onButtonClick: (PayWallType) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.darkTxt100.copy(alpha = 0.7f)),
        contentAlignment = Alignment.TopStart
    ) {
        // The Box's TopStart alignment places this button, and the padding moves it 6dp in from
        // the start edge and 20dp down from the top.
        IconButton(
            onClick = { onCloseClick() },
            modifier = Modifier
                .padding(start = 6.dp, top = 20.dp),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "",
                    tint = AppTheme.colors.lightTxt100
                )
            }
        )
        // align(Center) overrides the Box's TopStart for this column only, so the block is
        // centered while the close button stays in the corner.
        Column(
            modifier = Modifier
                .width(300.dp)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The width matches the column's 300dp, so TextAlign.Center centers the title across
            // the whole column even though the column aligns its children to the start.
            Text(
                text = stringResource(id = R.string.paywall_title),
                modifier = Modifier
                    .width(300.dp),
                color = AppTheme.colors.lightTxt100,
                style = AppTheme.typography.semiBold.size18(),
                textAlign = TextAlign.Center,
            )
            // The when covers the enum exhaustively, so a new PayWallType will not compile until
            // it gets a branch here.
            when (type) {
                PayWallType.PayToSite -> {
                    Text(
                        text = stringResource(id = R.string.paywall_description_pay_to_site),
                        color = AppTheme.colors.lightTxt100,
                        style = AppTheme.typography.medium.size14(),
                        textAlign = TextAlign.Center,
                    )
                }
                PayWallType.TryFree -> {
                    // Passing the type lets a single onButtonClick tell a trial request from a
                    // subscription request.
                    Button(
                        text = stringResource(R.string.paywall_button_try_free),
                        onClick = { onButtonClick(type) },
                    )
                }
                PayWallType.Subscribe -> {
                    Button(
                        text = stringResource(R.string.paywall_button_subscribe),
                        onClick = { onButtonClick(type) }
                    )
                }
            }
        }
    }
}

@Composable
private fun Button(
    text: String,
    onClick: () -> Unit,
) {
    BrandingButton(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick
    )
}

@Composable
@Preview
private fun PayWallPreview() {
    PayWallContent(
        type = PayWallType.PayToSite,
        onCloseClick = { },
        onButtonClick = { }
    )
}

@Composable
@Preview
private fun PayWallPreview2() {
    PayWallContent(
        type = PayWallType.Subscribe,
        onCloseClick = { },
        onButtonClick = { }
    )
}

@Composable
@Preview
private fun PayWallPreview3() {
    PayWallContent(
        type = PayWallType.TryFree,
        onCloseClick = { },
        onButtonClick = { }
    )
}
