/*
 * Renders one card for a horizontal list. The card is a fixed 210dp-wide column holding a cropped,
 * rounded image loaded asynchronously from the item's images, then a one-line title and a one-line
 * subtitle. The data class carries only the four values the base type declares, and the composable
 * reads them directly when it draws.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledSubtitledItem
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * Being a data class, two items with equal id, images, title and subtitle compare equal; images
 * may be null.
 */
data class UiWidgetImageTitledSubtitledHorizontalItem(
    override val id: String,
    override val images: UiImages?,
    override val title: String,
    override val subtitle: String,
) : BaseWidgetImageTitledSubtitledItem() {

    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        // The fixed 210dp width bounds every child: the image fills it, and each text gets it
        // minus its horizontal padding.
        Column(Modifier.width(210.dp)) {
            Box {
                // The painter loads the UNDEFINED image type, and gets null when images is null.
                // Clip comes before border and background, so both the outline and the placeholder
                // fill follow the 12dp rounded corners. The placeholder colour sits behind the
                // picture. Crop scaling fills the 210 by 124dp area and cuts off any overflow
                // rather than letterboxing.
                Image(
                    rememberAsyncImagePainter(
                        images?.getImage(
                            ImageType.UNDEFINED
                        )
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(124.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            1.dp, colorResource(id = R.color.black_5),
                            RoundedCornerShape(12.dp)
                        )
                        .background(colorResource(id = R.color.placeholderColor)),
                    contentDescription = "",
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.height(8.dp))
            // Padding comes before fillMaxWidth, so the text takes 210 − 16 = 194dp. The explicit
            // 14sp size overrides the size from titleMedium, and a longer title ends in an
            // ellipsis on its one line.
            Text(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth(),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                text = title,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(8.dp))
            // Padding comes before width(210.dp), and the column allows only 210dp, so 8dp on each
            // side leaves this text 194dp, the same as the title.
            Text(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(210.dp),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                text = subtitle,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
