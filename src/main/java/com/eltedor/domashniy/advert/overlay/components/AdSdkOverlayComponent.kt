/*
 * Draws an ad playback overlay from an AdSdkOverlayState, with no state of its own, so it changes
 * only when a new state is passed in. A top column shows the title, an optional time and close
 * icon, and an optional erid line. A bottom ConstraintLayout places an optional go-to label beside
 * the skip plate. The center shows a loader or a play icon. Taps are forwarded to the nullable
 * state.listener (onPlay, onClose, onGoto, onSkip), so every tap is a no-op while the listener is
 * null.
 */
package com.eltedor.domashniy.advert.overlay.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.eltedor.domashniy.advert.R
import com.eltedor.domashniy.advert.overlay.AdSdkOverlayState
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16

import ru.lorveren.ctc_android_adsdk.adSettings.VastViewGoToContext

@Composable
fun AdSdkOverlayComponent(
    state: AdSdkOverlayState,
    modifier: Modifier = Modifier,
) {
    // The two padding calls stack, giving 40dp top, 32dp bottom and 16dp on each side. The click
    // handler sits before the padding, so the padded margin also triggers onPlay.
    Box(
        modifier = modifier
            .noRippleClickable { state.listener?.onPlay() }
            .padding(top = 40.dp, bottom = 32.dp)
            .padding(horizontal = 16.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null title falls back to the default resource string, but an empty title is
                // shown as an empty text.
                val title = state.title ?: stringResource(R.string.default_advert_title)
                // weight(1f) makes the title take only the width left after the unweighted
                // separator, time, spacer and close icon are measured. A long title is therefore
                // cut to one ellipsized line instead of pushing the close icon out of the row.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.white,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.medium.size14().copy(
                        shadow = Shadow(
                            color = AppTheme.colors.black.copy(alpha = 0.45f),
                            offset = Offset(1f, 1f),
                            blurRadius = 0f
                        )
                    )
                )
                // The bullet separator and the time appear together or not at all. An empty time
                // string still shows the separator.
                if (state.time != null) {
                    Text(
                        text = " • ",
                        color = AppTheme.colors.pink100,
                        style = AppTheme.typography.bold.size16.copy(
                            shadow = Shadow(
                                color = AppTheme.colors.black.copy(alpha = 0.45f),
                                offset = Offset(1f, 1f),
                                blurRadius = 0f
                            )
                        )
                    )
                    Text(
                        text = state.time,
                        color = AppTheme.colors.pink100,
                        style = AppTheme.typography.semiBold.size16().copy(
                            shadow = Shadow(
                                color = AppTheme.colors.black.copy(alpha = 0.45f),
                                offset = Offset(1f, 1f),
                                blurRadius = 0f
                            )
                        )
                    )
                }
                // The 8dp gap is kept even when the close icon is hidden, so the title never
                // reaches the row's end.
                Spacer(modifier = Modifier.width(8.dp))
                // The minimum 32dp width widens the tap area of the close icon beyond a narrower
                // drawable.
                if (state.canClose) {
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .widthIn(min = 32.dp)
                            .noRippleClickable { state.listener?.onClose() }
                    )
                }
            }
            // The erid line is skipped for a null or empty token. Otherwise the token is inserted
            // into the erid_value resource and drawn at half opacity.
            state.eridToken?.takeIf{ it.isNotEmpty() }?.let{
                Text(
                    text = stringResource(R.string.erid_value, it),
                    color = AppTheme.colors.pink100.copy(alpha = 0.5f),
                    style = AppTheme.typography.medium.size14().copy(
                        shadow = Shadow(
                            color = AppTheme.colors.black.copy(alpha = 0.45f),
                            offset = Offset(1f, 1f),
                            blurRadius = 0f
                        )
                    )
                )
            }
        }
        ConstraintLayout( modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)) {

            // Both references are created even when canGoto is false, because the skip plate
            // always uses rightRef.
            val (leftRef, rightRef) = createRefs()

            if(state.canGoto ) {

                val title = state.openAdTitle ?: stringResource(R.string.default_advert_link_text)
                OverlayPlate(
                    text = title,
                    modifier = Modifier
                        .constrainAs(leftRef) {
                            // The left label's end is linked to the skip plate's start with a 16dp
                            // gap, so a long label stops short of the skip plate instead of
                            // overlapping it.
                            horizontalBias =
                                0f // Смещение влево
                            start.linkTo(parent.start) // Анкерим к левому краю родителя
                            end.linkTo(rightRef.start, margin = 16.dp) // Анкерим к левому краю второго компонента с отступом 16.dp

                            // preferredWrapContent lets the label wrap its text but shrink when
                            // the constraints leave less room. Example: a short title keeps its
                            // natural width, while the long preview title is narrowed to the space
                            // left of the skip plate.
                            width = Dimension.preferredWrapContent // Компонент не будет заполнять всю ширину
                        }
                        .noRippleClickable {
                            state.listener?.onGoto(VastViewGoToContext.Label)
                        }
                )
            }
            // SkipOverlayPlate is composed even when skipping is not allowed, with visibility
            // passed through showPlate. This keeps rightRef present as the anchor for the go-to
            // label.
            SkipOverlayPlate(
                showPlate = state.canSkip,
                modifier = Modifier
                    .constrainAs(rightRef) {
                        end.linkTo(parent.end, margin = 16.dp) // Анкерим к правому краю родителя

                    }
                    .noRippleClickable {
                        // The plate stays composed and clickable while hidden, so this check keeps
                        // taps from calling onSkip until canSkip is true.
                        if (state.canSkip)
                            state.listener?.onSkip()
                    }
            )
        }
        // The loader and the play icon are mutually exclusive. While loading, only the loader is
        // shown, whatever isPlaying is.
        if(state.isLoading) {
            LoaderView(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // The play icon marks a paused state: not loading and not playing.
        if(!state.isLoading && !state.isPlaying) {
            Image(
                painter = painterResource(R.drawable.ic_lenta_play),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center)
            )
        }

    }
}

@Composable
@Preview(
    showBackground = true,
    backgroundColor = 0xFF000000,
    device = "id:Nexus One",
)
/**
 * Long title and link strings on a small device check the ellipsized title row and the shrinking
 * go-to label beside the skip plate.
 */
private fun AdSdkOverlayComponentPreview(
) {
    AdSdkOverlayComponent(
        state =  AdSdkOverlayState(
            title = "Very very veryVery very very very asd asd  very very veyr very long text",
            canClose = true,
            canGoto = true,
            openAdTitle = "Very very veryVery very very very asd asd  very very veyr very long text",
            canSkip = true,
            time= "5",
            eridToken = "Bibbibobob"
        ),
        modifier = Modifier.fillMaxSize()
    )
}
