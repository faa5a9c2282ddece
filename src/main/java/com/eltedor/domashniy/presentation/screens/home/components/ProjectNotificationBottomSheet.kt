/*
 * Shows a bottom sheet telling the user that a project they were waiting for can now be watched,
 * with a title, a description, a poster with a bell badge and an action button. The remembered
 * state object supplies the dismiss callback and the current project data, and the sheet body
 * stays empty while that data is null. The project data flows from the state into Content as plain
 * values: title, type and the vertical poster. The button tap is passed straight through to the
 * caller's callback.
 */
package com.eltedor.domashniy.presentation.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.ImageLoader

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheet
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16

/**
 * Uses remember with no keys, so the state is built once for the composition's life and keeps the
 * first onDismissRequest it received; a different lambda passed on a later recomposition is not
 * picked up.
 */
@Composable
fun rememberProjectNotificationState(onDismissRequest: () -> Unit) =
    remember { ProjectNotificationBottomSheetState(onDismissRequest) }

/**
 * Hands the state to AppBottomSheet and renders Content only when state.projectState is set. When
 * it is null the sheet still opens but has nothing inside.
 */
@Composable
fun ProjectNotificationBottomSheet(
    state: ProjectNotificationBottomSheetState,
    brandingButton: Boolean,
    imageLoader: ImageLoader,
    buttonClick: () -> Unit,
) {
    AppBottomSheet(
        state = state,
        onDismiss = state.onDismissRequest
    ) {
        state.projectState?.let { data ->
            val poster = data.images.getImage(ImageType.VERTICAL_POSTER)
            Content(
                brandingButton = brandingButton,
                title = data.title,
                type = data.type,
                poster = poster,
                imageLoader = imageLoader,
                onClick = buttonClick
            )
            // Adds 40 of bottom space after the content, and only when there is content to show.
            40.VSpacer()
        }
    }
}

/**
 * Lays out the sheet body from top to bottom and centres it horizontally. The description and the
 * button label are both chosen from the project type. Types other than SERIALS, MOVIE and PROGRAM
 * fall back to R.string.empty in both places.
 */
@Composable
internal fun Content(
    brandingButton: Boolean,
    title: String,
    type: ProjectItemType,
    poster: PosterImageUi?,
    imageLoader: ImageLoader,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        16.VSpacer()
        Text(
            text = stringResource(R.string.project_notification_bottom_sheet_title),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.semiBold.size16()
        )
        4.VSpacer()
        // Picks the opening phrase of the description from the project type. For example, MOVIE
        // selects the film wording.
        val strRes = when (type) {
            ProjectItemType.SERIALS -> R.string.project_notification_bottom_sheet_desc_serial
            ProjectItemType.MOVIE -> R.string.project_notification_bottom_sheet_desc_film
            ProjectItemType.PROGRAM -> R.string.project_notification_bottom_sheet_desc_program
            else -> R.string.empty
        }
        // Builds one centred paragraph from three spans. The type phrase and the closing phrase
        // use medium weight in darkTxt90, and the title sits between them in semi-bold black
        // inside «» quotes. For example, a MOVIE titled X reads as the film phrase, then «X», then
        // the availability phrase. The paragraph is capped at 343 dp wide.
        Text(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = AppTheme.colors.darkTxt90, fontSize = 14.sp,
                        fontWeight = FontWeight.Medium, fontFamily = baseFont
                    )
                ) { append(stringResource(strRes)) }
                append(" ")
                withStyle(
                    SpanStyle(
                        color = AppTheme.colors.black, fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold, fontFamily = baseFont
                    )
                ) { append("«$title»") }
                append(" ")
                withStyle(
                    SpanStyle(
                        color = AppTheme.colors.darkTxt90, fontSize = 14.sp,
                        fontWeight = FontWeight.Medium, fontFamily = baseFont
                    )
                ) { append(stringResource(R.string.project_notification_bottom_sheet_available_for_viewing)) }
            },
            modifier = Modifier.widthIn(max = 343.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.medium.size14().copy(letterSpacing = 0.sp, lineHeight = TextUnit.Unspecified)
        )
        10.VSpacer()
        // Overlays a bell badge on the poster's top-right corner. The poster column has 6 dp of
        // end padding and a 6 dp top spacer, and the 24 dp badge is pinned to the box's top-end
        // corner. As a result, the badge sticks out 6 dp past both the poster's top edge and its
        // right edge.
        Box(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(end = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                6.VSpacer()
                UIProjectView(
                    Modifier,
                    "",
                    PosterSize(105, 150),
                    poster,
                    null,
                    null,
                    false,
                    false,
                    imageLoader,
                    {}
                )
            }
            // Keeps the badge to 24 dp with a pink circular background, and the 16 dp white bell
            // icon is centred inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .background(AppTheme.colors.pink70, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_bell),
                    contentDescription = null, tint = AppTheme.colors.white,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
        16.VSpacer()
        // Picks the button label from the type in the same way as the description, for example the
        // go-to-film text for MOVIE.
        val btnStrRes = when (type) {
            ProjectItemType.SERIALS -> R.string.project_notification_bottom_sheet_go_to_serial
            ProjectItemType.MOVIE -> R.string.project_notification_bottom_sheet_go_to_film
            ProjectItemType.PROGRAM -> R.string.project_notification_bottom_sheet_go_to_program
            else -> R.string.empty
        }

        // When brandingButton is true, the button fills the available width. Otherwise it is fixed
        // at 343 dp, the same as the description's maximum width.
        BrandingButton(
            text = stringResource(btnStrRes),
            modifier = Modifier
                .then(
                    if (brandingButton)
                        Modifier.fillMaxWidth()
                    else Modifier.width(343.dp)
                ),
            onClick = { onClick() }
        )
    }
}

@Preview
@Composable
private fun Preview() {
    PreviewColumn {
    }
}
