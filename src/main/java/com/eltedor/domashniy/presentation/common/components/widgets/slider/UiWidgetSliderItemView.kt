/*
 * Draws one main-slider card: a rounded, cropped image loaded asynchronously by Coil, with an
 * optional uppercase badge pinned top-right. The card is half transparent unless its index is in
 * the shared visible-index list, so the caller sets which cards look active by updating that
 * state. Tapping the image passes the item back through the callback.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.slider

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size10

@Composable
fun UiWidgetSliderItemView(
    itemEntity: WidgetItemEntity,
    index: Int,
    visibleState: State<List<Int>>,
    isCompact: Boolean,
    onClickProject: (WidgetItemEntity.MainSliderItemEntity) -> Unit
) {
    // Callers must pass a MainSliderItemEntity, because any other subtype makes this cast throw.
    val item = itemEntity as WidgetItemEntity.MainSliderItemEntity
    // Compact cards are 280 dp wide and others 694 dp, always 350 dp tall; with visible list [2,
    // 3], index 3 draws at full alpha and index 5 at 0.5.
    Box(
        modifier = Modifier
            .width(if (isCompact) 280.dp else 694.dp)
            .height(350.dp)
            .alpha(if (index in visibleState.value) 1f else 0.5f)
    ) {
        // Clip comes before border, background and click, so all three follow the extraLarge shape
        // and the ripple stays inside the corners. The picture size matches the card width: small
        // picture for compact, tablet picture otherwise.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .clip(AppTheme.shapes.extraLarge)
                .border(1.dp, AppTheme.colors.darkTxt100.copy(0.05f), AppTheme.shapes.extraLarge)
                .background(AppTheme.colors.bgForPopUp)
                .rippleClickable { onClickProject.invoke(item) },
            painter = rememberAsyncImagePainter(item.images.getImageUrl(if (isCompact) ImageType.SMALL_PICTURE else ImageType.TABLET_PICTURE)),
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        // The badge is drawn only for a non-null badge, on a 70% opaque dark pill.
        item.badge?.let { badgeText ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 5.dp)
                    .align(Alignment.TopEnd)
                    .clip(AppTheme.shapes.medium)
                    .background(AppTheme.colors.darkTxt100.copy(alpha = 0.7f))
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(
                            start = 6.dp,
                            end = 6.dp,
                            top = 3.dp,
                            bottom = 5.dp
                        ),
                    text = badgeText.uppercase(),
                    style = AppTheme.typography.bold.size10(AppTheme.colors.lightTxt100)
                )
            }
        }
    }
}
