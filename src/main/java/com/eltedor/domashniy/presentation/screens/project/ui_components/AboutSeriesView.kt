/*
 * Renders an "about" block for a series: a title followed by a body whose layout depends on
 * isPhone. AboutSeriesView draws the title, sizing it by device class, then hands the rest to
 * PhoneContent or TabletContent. Each variant shows a preview image, a row of info labels and an
 * optional description that can be tapped. The phone body stacks a full-width PREVIEW_PICTURE
 * image above the text. The tablet body places a fixed-size VERTICAL_PREVIEW image beside a column
 * of text.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.common.components.ellipsizedText.EllipsizedTextWithShowMore

/**
 * Sample description used only by the two preview functions at the end.
 */
private const val prevText =
    "Привет как дела а? Здесь будет какой то очень длинный текст"

@Composable
fun AboutSeriesView(
    isPhone: Boolean,
    title:String,
    infoList: List<String>,
    description: String?,
    images: UiImages,
    onDescriptionClick:(() -> Unit)
){

    // The spacedBy(16.dp) gap applies to every direct child. The phone variant emits its image,
    // label row and description straight into this Column, so each of them is spaced too. The
    // tablet variant emits a single Row, so there is only one gap after the title.
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ){
        Text(
            text = title,
            style = if(isPhone) size18(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                else size24(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
        )

        // The variants are called inside the Column's content, so whatever they emit becomes a
        // sibling of the title. onDescriptionClick is passed through unchanged.
        if(isPhone) PhoneContent(images,infoList,description,onDescriptionClick)
        else TabletContent(images,infoList,description,onDescriptionClick)
    }
}


@Composable
private fun PhoneContent(images: UiImages,infoList: List<String>,description: String?,onDescriptionClick:(() -> Unit)){
    // The phone layout requests the PREVIEW_PICTURE type, while the tablet requests
    // VERTICAL_PREVIEW. Whatever getImageUrl returns becomes the AsyncImage model.
    val imageUrl = images.getImageUrl(ImageType.PREVIEW_PICTURE)
    // Clip comes before border and background, so both follow the large shape. The bgForPopUp
    // colour fills the 120dp box behind the image. FillWidth scales the image to the full width
    // and aligns it to the top, so clipping crops any extra height from the bottom.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(AppTheme.shapes.large)
            .border(
                width = 1.dp,
                shape = AppTheme.shapes.large,
                color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f)
            )
            .background(
                color = AppTheme.colors.bgForPopUp
            ),
        alignment = Alignment.TopCenter,
        contentScale = ContentScale.FillWidth
    )
    // Labels are placed in list order on a single line with 16dp gaps. The Row does not wrap, and
    // an empty infoList produces an empty row.
    Row (
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ){
        for(item in infoList){
            Text(
                text = item,
                style = size14(AppTheme.typography.semiBold, )
            )
        }
    }

    // isNullOrBlank skips both null and whitespace-only text, so no empty tap area is drawn. The
    // check also smart-casts description to String for the call below.
    if(!description.isNullOrBlank()){
        // On phones the text is capped at 4 lines. A tap anywhere on the full-width text calls
        // onDescriptionClick without a ripple.
        EllipsizedTextWithShowMore(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { onDescriptionClick.invoke() },
            text = description,
            maxLines = 4,
            textAlign = TextAlign.Start
        )
    }
}

@Composable
private fun TabletContent(images: UiImages,infoList: List<String>,description: String?,onDescriptionClick:(() -> Unit)){
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ){
        val imageUrl = images.getImageUrl(ImageType.VERTICAL_PREVIEW)
        // The image box is fixed at 115×165dp. FillWidth scales the image to 115dp wide and aligns
        // it to the top, so clipping trims any extra height from the bottom.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(115.dp,165.dp)
                .clip(AppTheme.shapes.large)
                .border(
                    width = 1.dp,
                    shape = AppTheme.shapes.large,
                    color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f)
                )
                .background(
                    color = AppTheme.colors.bgForPopUp
                ),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )
        // This Column has no spacing of its own, which is why the Spacer below adds the 16dp gap
        // between the labels and the description.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Row (
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ){
                for(item in infoList){
                    Text(
                        text = item,
                        style = size14(AppTheme.typography.semiBold, )
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            if(!description.isNullOrBlank()){
                // Tablets allow 8 lines because the text sits beside the taller vertical image.
                // Unlike the phone call, this one passes no textAlign.
                EllipsizedTextWithShowMore(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable { onDescriptionClick.invoke() },
                    text = description,
                    maxLines = 8
                )
            }

        }
    }
}



 /**
  * Renders TabletContent on its own, without the title, using an empty image list and the sample
  * labels.
  */
 @Preview
 @Composable
 private fun TabletPrev(){
     //@formatter:off
     val images = UiImages(
         images = emptyList()
     )
     val list = listOf(
         "2024",
        "Russia",
        "Scare",
         "18+"
     )
     TabletContent(images, list, prevText, onDescriptionClick = {})
     //@formatter:on
 }

/**
 * The phone counterpart of the tablet preview, built from the same empty images and labels.
 */
@Preview
@Composable
private fun PhonePrev(){
    //@formatter:off
    val images = UiImages(
        images = emptyList()
    )
    val list = listOf(
        "2024",
        "Russia",
        "Scare",
        "18+"
    )
    PhoneContent(images, list, prevText, onDescriptionClick = {})
    //@formatter:on
}
