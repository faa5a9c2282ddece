/*
 * Shows a project as a fixed-height row: an optional poster on the left, then the title and a
 * description that can expand. The poster URL is computed once per change of the gallery or
 * thumbnail URL. The expanded flag lives in this composable and is flipped by the description's
 * toggle callback. The image loader comes from Koin.
 */
package com.eltedor.domashniy.stories.feed.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil3.ImageLoader

import com.ctc.media.sdk.feed.feature.FeedProjectInfo
import com.ctc.media.sdk.projects.models.domain.highestResWithAspectRatio
import com.eltedor.domashniy.domashniy_compose.components.StoriesPosterView
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

import org.koin.compose.koinInject

@Composable
fun FeedInfoProjectComponent(
    projectInfo: FeedProjectInfo,
    modifier: Modifier = Modifier
) {
    val imageLoader: ImageLoader = koinInject()
    // Uses remember, not rememberSaveable, so the description goes back to collapsed when this
    // item leaves composition.
    var isExpanded by remember { mutableStateOf(false) }
    // The 108 dp height is fixed, so the poster is 76 by 108 dp. Extra description text must fit
    // inside this height.
    Row(
        modifier = modifier
            .widthIn(max = 364.dp)
            .height(108.dp),
        verticalAlignment = Alignment.Top,
        ) {
        val gallery = projectInfo.projectImageGallery
        // Falls back to the gallery origin if present, otherwise to the project thumbnail.
        val lowResUrl = remember(gallery, projectInfo.projectThumbnailUrl) {
            // First tries the resize picked by highestResWithAspectRatio(120f). If the gallery
            // exists but has no match, the elvis falls through to the origin URL.
            gallery?.resizes?.highestResWithAspectRatio(120f)?.url
                ?: if (gallery != null) gallery.originUrl else projectInfo.projectThumbnailUrl
        }
        // When the URL is null or empty, both the poster and its 16 dp spacer are skipped, so the
        // text starts at the row's left edge.
        if (!lowResUrl.isNullOrEmpty()) {
            // The click handler is empty, so tapping the poster here does nothing.
            StoriesPosterView(
                model = lowResUrl,
                isPremium = false,
                imageLoader = imageLoader,
                clipShape = RoundedCornerShape(4.dp),
                onClickItem = { },
                modifier = Modifier
                    .width(76.dp)
                    .fillMaxHeight()
            )
            HSpacer(16)
        }
        Column() {
            VSpacer(4)
            Text(
                text = projectInfo.projectTitle,
                modifier = Modifier.heightIn(min = 24.dp),
                color = AppTheme.colors.white,
                style = AppTheme.typography.semiBold.size16()
            )
            VSpacer(8)
            // If the title is one line, 4 + 24 + 8 = 36 dp sit above this, which leaves about 72
            // dp of the row's height for the description.
            ExpandableDescription(
                text = projectInfo.projectDescription,
                expanded = isExpanded,
                onToggle = { isExpanded = isExpanded.not() },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
