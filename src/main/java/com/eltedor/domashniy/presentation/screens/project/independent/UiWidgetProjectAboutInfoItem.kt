/*
 * Renders a project's "about" block as a list row. The block has a title, a preview picture, a
 * subtitle built from whichever of year, country, genre and age are present, and an optional
 * tappable description. The default layout stacks everything in one fixed-width column under a
 * wide picture. The tablet layout puts a vertical poster beside a column that holds the subtitle
 * and description. In both, tapping the description only calls viewModel.onClick with
 * ProjectShowDescription, and neither isPhone nor onClickItem is read.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.tools.ClickableText

/**
 * Any null text field is simply dropped from the subtitle. titleRes must point to an existing
 * string resource, because it is resolved on every composition.
 */
data class UiWidgetProjectAboutInfoItem(
    @StringRes val titleRes: Int,
    val images: UiImages?,
    val year: String?,
    val country: String?,
    val genre: String?,
    val age: String?,
    val description: String?,
) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        // The width is fixed at 640dp and applied after the 16dp horizontal padding, so the
        // picture's fillMaxWidth spans those 640dp rather than the screen.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .width(640.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(titleRes), style = MaterialTheme.typography.titleLarge)

            Spacer(Modifier.height(16.dp))
            // When images is null, or has no PREVIEW_PICTURE, the painter receives a null model.
            // The background modifier draws the placeholder colour under the picture, so that
            // colour shows wherever nothing is painted.
            Image(
                painter = rememberAsyncImagePainter(images?.getImage(ImageType.PREVIEW_PICTURE)),
                contentDescription = "",
                modifier = Modifier
                    .height(120.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .border(width = 1.dp, color = colorResource(id = R.color.black_5), shape = RoundedCornerShape(12.dp))
                    .background(color = colorResource(id = R.color.placeholderColor)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.height(16.dp))
            // This Text is always emitted, even when its string is empty, so the 16dp spacer above
            // it always stays.
            Text(
                text = listOfNotNull(year, country, genre, age).let {
                    // The spread operator needs an array, so the list is converted before being
                    // passed as format arguments.
                    val array = it.toTypedArray()
                    when (it.size) {
                        1 -> stringResource(R.string.about_project_subtitle_1, *array)
                        2 -> stringResource(R.string.about_project_subtitle_2, *array)
                        3 -> stringResource(R.string.about_project_subtitle_3, *array)
                        // The list never holds more than four items, so the else branch below is
                        // only reached when all four fields are null.
                        4 -> stringResource(R.string.about_project_subtitle_4, *array)
                        else -> ""
                    }
                },
                style = MaterialTheme.typography.titleMedium,
            )

            // Without a description, its spacer is skipped too, so only the bottom 40dp gap
            // follows the subtitle.
            if (description != null) {
                Spacer(Modifier.height(16.dp))
                // Clipped to 4 lines here; the full text is left to whatever handles
                // ProjectShowDescription in the view model.
                ClickableText(
                    text = description,
                    maxLines = 4,
                    onClick = {
                        viewModel.onClick(BaseViewModel.ClickType.ProjectShowDescription)
                    }
                )
            }
            Spacer(Modifier.height(40.dp))
        }
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(titleRes), style = MaterialTheme.typography.titleLarge)

            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The tablet layout asks for VERTICAL_PREVIEW instead of PREVIEW_PICTURE and draws
                // it at a fixed 116x165dp with 8dp corners. It uses the same border and
                // placeholder layering as the default layout.
                Image(
                    painter = rememberAsyncImagePainter(images?.getImage(ImageType.VERTICAL_PREVIEW)),
                    contentDescription = "",
                    modifier = Modifier
                        .height(165.dp)
                        .width(116.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.black_5),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .background(color = colorResource(id = R.color.placeholderColor)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(16.dp))
                // The width is capped at 604dp rather than fixed, so on narrower screens the text
                // column shrinks beside the poster.
                Column(
                    modifier = Modifier.widthIn(max = 604.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This subtitle logic duplicates the default layout's version, so a change to
                    // the format strings or field order must be made in both places.
                    Text(
                        text = listOfNotNull(year, country, genre, age).let {
                            val array = it.toTypedArray()
                            when (it.size) {
                                1 -> stringResource(R.string.about_project_subtitle_1, *array)
                                2 -> stringResource(R.string.about_project_subtitle_2, *array)
                                3 -> stringResource(R.string.about_project_subtitle_3, *array)
                                4 -> stringResource(R.string.about_project_subtitle_4, *array)
                                else -> ""
                            }
                        },
                        style = MaterialTheme.typography.titleMedium,
                    )

                    if (description != null) {
                        Spacer(Modifier.height(16.dp))
                        // Allows 8 lines instead of 4 and fills the column width. A tap still goes
                        // only to viewModel.onClick.
                        ClickableText(
                            text = description,
                            maxLines = 8,
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                viewModel.onClick(BaseViewModel.ClickType.ProjectShowDescription)
                            }
                        )
                    }
                }
            }
            Spacer(Modifier.height(40.dp))
        }
    }
}
