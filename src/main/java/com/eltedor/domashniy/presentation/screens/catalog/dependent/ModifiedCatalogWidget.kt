/*
 * Draws one catalog card that opens its project when tapped: an image whose height follows the
 * card's measured width, an optional uppercase badge over the image's top-end corner, and a
 * one-line title. The caller owns the shared size and isInit state. Layout measurement writes a
 * width into size once, and the image height is derived from size, so the card recomposes after
 * that first write. Clicks go out as a project-id navigation action through onClickItem.
 */
package com.eltedor.domashniy.presentation.screens.catalog.dependent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.tools.pxToDp

@Composable
fun ModifiedCatalogWidget(
    catalogItem: UiCatalogItem,
    onClickItem: OnClickItem,
    size: MutableState<Int>,
    isInit: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = remember {
                    // Remembered so the same interaction source survives recompositions and the
                    // ripple state is kept between them.
                    MutableInteractionSource()
                },
                indication = ripple(bounded = true),
                onClick = {
                    onClickItem.onItemClick(
                        NavigationItem.NavigationProjectIdAction(
                            catalogItem.projectId
                        )
                    )
                },
            )
            // Stores the measured width once so the image height can follow it
            .onSizeChanged {
                // Only acts while isInit is still true, and at most once, because isInit is
                // cleared in the same step. For example, with size at 0 and a first width of 360
                // px, size becomes 360 and later width changes are ignored. If the first width
                // equals the stored nonzero value, nothing is written and isInit stays true.
                if (isInit.value && (it.width == 0 || size.value != it.width)) {
                    isInit.value = false
                    size.value = it.width
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The height is the pxToDp result for the stored width times 1.42, so a result of 100
            // gives 142.dp. FillBounds stretches the picture to that box without keeping its
            // aspect ratio. When images is null the painter has no model, and only the placeholder
            // background inside the rounded border shows.
            Image(
                painter = rememberAsyncImagePainter(catalogItem.images?.getImage(ImageType.UNDEFINED)),
                contentDescription = "",
                modifier = Modifier
                    .height(pxToDp(size.value).dp * 1.42f)
                    .fillMaxWidth()
                    .clip(shape = RoundedCornerShape(12.dp))
                    .border(1.dp, colorResource(R.color.black_5), RoundedCornerShape(12.dp))
                    .background(colorResource(R.color.placeholderColor)),
                contentScale = ContentScale.FillBounds
            )
            // Copied to a local so the null check smart-casts it to a non-null String for
            // uppercase().
            val badge = catalogItem.badge
            if (badge != null) {
                // Aligned to the top-end corner of the image box. The padding comes before the
                // clip, so it works as an outer margin and the branding background fills only the
                // clipped inner area.
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = 8.dp,
                            vertical = 5.dp
                        )
                        .align(Alignment.TopEnd)
                        .clip(shape = RoundedCornerShape(6.dp))
                        .background(colorResource(R.color.branding_70)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = badge.uppercase(),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                start = 6.dp,
                                top = 3.dp,
                                end = 6.dp,
                                bottom = 5.dp
                            ),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        // A null title becomes an empty string. Text longer than one line is cut with an ellipsis.
        Text(
            text = catalogItem.title ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 8.dp,
                    top = 8.dp,
                    end = 8.dp
                ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
