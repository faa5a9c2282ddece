/*
 * Draws one fast-serials stories tile from a widget item. It picks the poster URL once per item,
 * flags SVOD content and passes these with the title and image loader to StoriesPosterView, sized
 * 64 by 91 dp with 8 dp rounded corners.
 */
package com.eltedor.domashniy.presentation.common.components.storiesFastSerials

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil3.ImageLoader

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.domain.highestResWithAspectRatio
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.StoriesPosterView

@Composable
fun StoriesFastSerialsItemView(
    itemEntity: WidgetItemEntity.StoriesProjectItemEntity,
    imageLoader: ImageLoader,
    onClickItem: () -> Unit,
    modifier: Modifier = Modifier,
){
    // Prefer the best resize with the poster aspect ratio, fall back to the original image
    val poster = remember(itemEntity) {
        // If the image or its resizes are null, or no resize is found, originUrl is used; if the
        // image itself is null, poster stays null.
        itemEntity.containerElement.image?.resizes?.let {
            it.highestResWithAspectRatio( 70f )
        }?.url ?: itemEntity.containerElement.image?.originUrl
    }
    // True only for SVOD; any other content type gives false.
    val isKion = itemEntity.containerElement.contentType == ContentType.SVOD
    val text = itemEntity.containerElement.title

    // Arguments are passed by position, so their order must match StoriesPosterView's parameters.
    StoriesPosterView(
        poster,
        isKion,
        imageLoader,
        text,
        RoundedCornerShape(8.dp),
        onClickItem = onClickItem,
        modifier = modifier
            .size(64.dp, 91.dp)
    )
}
