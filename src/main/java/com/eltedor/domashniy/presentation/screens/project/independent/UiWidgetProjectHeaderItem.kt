/*
 * Draws a project header as a full-width hero block: a remote background image, a gradient overlay
 * over it, and, at the bottom-left, an optional uppercase badge above an optional title of at most
 * two lines. The data class only holds the nullable images, title and badge. The phone and tablet
 * composables build the same layers in the same order. They differ only in block height (420 vs
 * 450 dp), which background image variant they request, and how wide the title may grow.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.screens.project.base.BaseWidgetProjectHeaderItem

/**
 * Overrides the base header's three properties; as a data class, two items with equal images,
 * title and badge compare equal.
 */
data class UiWidgetProjectHeaderItem(
    override val images: UiImages?,
    override val title: String?,
    override val badge: String?,
): BaseWidgetProjectHeaderItem() {


    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        // BottomStart places the text column at the bottom-left corner, while the image and
        // gradient children fill the whole box.
        Box(
            Modifier
                .fillMaxWidth()
                .height(420.dp),
            contentAlignment = Alignment.BottomStart
        ) {
            // With null images the painter gets a null model, so nothing loads and only the
            // placeholder background stays visible.
            val painter = rememberAsyncImagePainter(model = images?.getImage(ImageType.BACKGROUND_MOBILE))

            // The placeholder colour is drawn behind the image, so it shows while loading or if
            // loading fails; FillBounds stretches the picture to 420 dp high without keeping its
            // aspect ratio.
            Image(
                painter,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.placeholderColor)),
                contentScale = ContentScale.FillBounds,
            )


            // Drawn after the image so it sits on top. The four colours are spread evenly: 40%
            // black at the top, clear between one third and two thirds of the height, then solid
            // black at the bottom edge behind the title.
            Box(Modifier
                .fillMaxSize()
                .background(brush = Brush.verticalGradient(listOf(
                    colorResource(id = R.color.black_40),
                    Color.Transparent,
                    Color.Transparent,
                    Color.Black,
                )))
            )

            Column(modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The badge pill and its 14 dp spacer appear only when badge is non-null; an empty
                // string still draws an empty pill.
                badge?.let { bdg ->
                    Box(Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(colorResource(id = R.color.branding_70)),
                        contentAlignment = Alignment.TopStart) {
                        // align(Center) overrides the box's TopStart content alignment for this
                        // text.
                        Text(bdg.uppercase(), Modifier
                            .align(Alignment.Center)
                            .padding(start = 8.dp, top = 3.dp, end = 8.dp, bottom = 5.dp),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                }
                // The title spans the full width minus 16 dp on each side and is cut with an
                // ellipsis after two lines.
                title?. let {
                    Text(it, Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 24.dp), style = MaterialTheme.typography.headlineMedium, overflow = TextOverflow.Ellipsis, maxLines = 2)
                }
            }

        }
    }

    /**
     * Tablet variant: it is 30 dp taller than the phone layout and asks for the tablet background
     * image.
     */
    @Composable
    override fun ApplyWidgetTabletRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(450.dp),
            contentAlignment = Alignment.BottomStart
        ) {
            // Same null handling as the phone layout: without images nothing loads and the
            // placeholder colour remains.
            val painter = rememberAsyncImagePainter(model = images?.getImage(ImageType.BACKGROUND_TABLET))

            Image(
                painter,
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.placeholderColor)),
                contentScale = ContentScale.FillBounds,
                contentDescription = "",
            )


            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                colorResource(id = R.color.black_40),
                                Color.Transparent,
                                Color.Transparent,
                                Color.Black,
                            )
                        )
                    )
            )

            Column(modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                badge?.let { bdg ->
                    Box(Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(colorResource(id = R.color.branding_70)),
                        contentAlignment = Alignment.TopStart) {
                        Text(bdg.uppercase(), Modifier
                            .align(Alignment.Center)
                            .padding(start = 8.dp, top = 3.dp, end = 8.dp, bottom = 5.dp),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                }
                title?. let {
                    // The fixed 426 dp width includes the 32 dp of horizontal padding, leaving 394
                    // dp for text. Long titles therefore wrap and clip at the same width on any
                    // tablet screen.
                    Text(it, Modifier
                        .width(426.dp)
                        .padding(start = 16.dp, end = 16.dp, bottom = 24.dp), overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.headlineMedium)
                }
            }

        }
    }
}
