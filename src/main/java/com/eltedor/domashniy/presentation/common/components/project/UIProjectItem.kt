/*
 * Draws a clickable project card sized for phone or larger screens. The card has a rounded image
 * area with an optional badge in its top-right corner and a title of up to two lines below it. The
 * image loads from the item's URL or, when the item has none, falls back to a randomly chosen
 * local placeholder.
 */
package com.eltedor.domashniy.presentation.common.components.project

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.ImageUi
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun UIProjectView(
    title:String,
    imageUi: ImageUi?,
    badge: String?,
    isPhone:Boolean,
    onClick: (() -> Unit),
) {
    // The width comes from isPhone when the card first enters composition: 167.dp on phones and
    // 178.dp otherwise.
    val width = remember { if (isPhone) 167.dp else 178.dp }
    val shape = RoundedCornerShape(12.dp)
    val mutableInteractionSource = remember { MutableInteractionSource() }

    // The column is clipped before clickable is applied, so the bounded ripple stays inside the
    // 12.dp rounded corners and does not spill out as a rectangle.
    Column(modifier = Modifier
      .width(width)
      .clip(shape = shape)
      .clickable(interactionSource = mutableInteractionSource,
        indication = ripple(true),
        onClick = onClick)) {

        // The image height also depends on isPhone, like the width: 237.dp on phones and 253.dp
        // otherwise.
        val height = remember { if (isPhone) 237.dp else 253.dp }
        Box(
          modifier = Modifier.height(height).fillMaxWidth()
            .clip(shape = RoundedCornerShape(12.dp)),
          content = {
            Image(
              painter = if (imageUi == null) {
                // placeholder is picked once and kept across recompositions
                val placeholderImage = remember {
                  listOf(
                    R.drawable.placeholder_live_1,
                    R.drawable.placeholder_live_2,
                    R.drawable.placeholder_live_3,
                    R.drawable.placeholder_live_4
                  ).random()
                }
                // A null imageUi shows one of four bundled drawables, while a non-null one is
                // loaded through Coil. In both cases Crop fills the whole box and trims any
                // overflow.
                painterResource(placeholderImage)
              } else rememberAsyncImagePainter(imageUi.imageUrl),
              contentDescription = null,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop)

            if (badge?.isNotBlank() == true) {
                // The badge is shown only when it is non-null and not blank. The first 8.dp
                // padding acts as an outer margin, the rounded translucent background is drawn
                // inside it, and the inner padding spaces the text. TopEnd pins the badge to the
                // top-right corner of the Box.
                Text(
                  text = badge,
                  modifier = Modifier.padding(8.dp).background(
                    color = appColor.branding.copy(alpha = .7f),
                    shape = RoundedCornerShape(size = 6.dp))
                    .padding(horizontal = 8.dp, vertical = 5.dp)
                    .align(Alignment.TopEnd),
                  color = appColor.white,
                  style = TypographyApp.bold.size10)
            }
        })

        // Long titles are cut off after two lines and end with an ellipsis.
        Text(
          text = title,
          modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp),
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
          style = TypographyApp.semiBold.size14)

    }
}

@Preview(showBackground = true)
@Composable
fun PreviewUiProject(){
    // A null image makes the preview show a random placeholder, and the phone sizes are used.
    UIProjectView(title = "Какое то название", imageUi = null, badge = "ХИТ", isPhone = true, onClick = {})
}
