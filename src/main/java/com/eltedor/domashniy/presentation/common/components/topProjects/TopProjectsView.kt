/*
 * Draws a titled horizontal row of ranked project cards inside one of two rounded frames.
 * TopProjectsView picks the frame by checking whether the data's background string is empty, then
 * passes the same Content block to it as a trailing lambda. Content draws the title and a LazyRow
 * that pairs each item with the badge drawable at the same position in topProjectDrawables. Click
 * handling is not done here: onClickItem is passed down unchanged to every card.
 */
package com.eltedor.domashniy.presentation.common.components.topProjects

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.domain.models.topProject.WidgetTopProjectItem
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24

/**
 * Order matters: Content looks up badges by item position, so reordering this list changes which
 * rank each card shows.
 */
private val topProjectDrawables = listOf(
    R.drawable.ic_top_project_1, R.drawable.ic_top_project_2,
    R.drawable.ic_top_project_3, R.drawable.ic_top_project_4,
    R.drawable.ic_top_project_5, R.drawable.ic_top_project_6,
    R.drawable.ic_top_project_7, R.drawable.ic_top_project_8,
    R.drawable.ic_top_project_9, R.drawable.ic_top_project_10,
)

@Composable
fun TopProjectsView(data: ContentTopProject, onClickItem: (WidgetTopProjectItem) -> Unit) {
    // An empty string means there is no image, so the plain pink frame is used; any non-empty
    // value takes the image branch, whether or not it later loads.
    if (data.background.isEmpty()) {
        WithoutBackgroundItem {
            Content(
                project = data,
                onClickItem = onClickItem
            )
        }
    } else {
        WithBackgroundItem(data.background) {
            Content(
                project = data,
                onClickItem = onClickItem
            )
        }
    }
}

@Composable
private fun Content(
    project: ContentTopProject,
    onClickItem: (WidgetTopProjectItem) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Center
    ) {
        // Phones get the 18 size and other devices the 24 size, with the same weight and colour,
        // so the title scales with the screen class.
        Text(
            text = project.title,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = if (isPhoneDevice()) AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100)
            else AppTheme.typography.semiBold.size24(AppTheme.colors.darkTxt100)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Item index doubles as the badge index; items past the tenth get no badge.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        ) {
            // Each position gets its own rank badge drawable
            itemsIndexed(
                items = project.items
            ) { index, item ->
                TopProjectItemContent(
                    item = item,
                    imageRes = topProjectDrawables.getOrNull(index),
                    onClickItem = onClickItem
                )
            }
        }
    }
}

@Composable
private fun WithoutBackgroundItem(
    content: @Composable BoxScope.() -> Unit
) {
    // The padding comes after clip and background, so the 32dp of vertical space sits inside the
    // pink rounded fill rather than outside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.extraLarge)
            .background(AppTheme.colors.pink20)
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
private fun WithBackgroundItem(
    background: String,
    content: @Composable BoxScope.() -> Unit,
) {
    // BottomStart alignment lays the title and row over the lower part of the image instead of
    // below it. The Box takes the size of its largest child, normally the 380dp image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.extraLarge),
        contentAlignment = Alignment.BottomStart
    ) {
        // The local name shadows the URL parameter. The painter loads that URL asynchronously and
        // is remembered across recompositions for the same string.
        val background = rememberAsyncImagePainter(background)

        // FillBounds stretches the picture to exactly full width by 380dp, ignoring its aspect
        // ratio. The bgForPopUp colour shows through until the painter has something to draw.
        Image(
            painter = background,
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(380.dp)
                .clip(AppTheme.shapes.extraLarge)
                .background(AppTheme.colors.bgForPopUp),
            contentScale = ContentScale.FillBounds
        )

                content()

    }
}

@Composable
private fun PreviewTopProjects() {
    // The sample has ten items, so every card gets a badge. Its background is empty, so the pink
    // frame branch is the one rendered.
    val project = ContentTopProject(
        title = "ТОП-10 проектов месяца",
        ContentType.TOP_PROJECTS,
        background = "",
        items = listOf(
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "Премьера", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "новинка", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "хрен", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
            WidgetTopProjectItem("", listOf(), "", false, ""),
        )
    )

    TopProjectsView(
        data = project,
        onClickItem = {}
    )
}
