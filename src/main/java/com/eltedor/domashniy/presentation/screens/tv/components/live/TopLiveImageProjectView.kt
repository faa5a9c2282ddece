/*
 * Draws a clickable live-stream banner: a black, full-width box with a round, half-transparent
 * play icon in its centre. The picture inside is either loaded from the given image string or, if
 * that is null, taken from a random local placeholder. TopLiveImageProjectView picks the banner
 * height from the device type and passes the click on to ImageView. ImageView draws the picture
 * and then PlayViewIcon.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun TopLiveImageProjectView(image: String?, onClickView: () -> Unit) {
    // Phones get a 218 dp banner and other devices get 431 dp. The two branches differ only in
    // that height.
    if (isPhoneDevice()){
        ImageView(image, Modifier
            .fillMaxWidth()
            .height(218.dp)) {
            onClickView()
        }
    } else{
        ImageView(image, Modifier
            .fillMaxWidth()
            .height(431.dp)) {
            onClickView()
        }
    }
}

@Composable
private fun ImageView(
    image: String?,
    modifier: Modifier,
    onClickView: () -> Unit
){
    // Reuses the same device check as the caller, so the icon size follows the banner size: 50 dp
    // on phones, 64 dp otherwise.
    val phoneDevice = isPhoneDevice()
    Box(
        modifier = modifier
            .background(appColor.black)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(true),
                onClick = { onClickView() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Only null selects a placeholder. An empty string still goes to the async painter, as the
        // preview below does.
        if (image == null){
            // Random placeholder, picked once and kept across recompositions
            val listImages = remember {
                listOf(
                    R.drawable.placeholder_live_1,
                    R.drawable.placeholder_live_2,
                    R.drawable.placeholder_live_3,
                    R.drawable.placeholder_live_4,
                ).random()
            }

            // FillHeight scales the placeholder to the box height, so its width may be cropped or
            // leave black space at the sides.
            Image(
                modifier = Modifier
                    .fillMaxSize(),
                painter = painterResource(id = listImages),
                contentDescription = null,
                contentScale = ContentScale.FillHeight
            )
        } else{
            // Fit keeps the whole loaded picture visible, and the black background shows where the
            // aspect ratios differ.
            Image(
                modifier = Modifier
                    .fillMaxSize(),
                painter = rememberAsyncImagePainter(image),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )
        }

        // Declared after the image inside the Box, so it is drawn on top of it.
        PlayViewIcon(
            Modifier
                .size(if (phoneDevice) 50.dp else 64.dp)
                .align(Alignment.Center)
        )
    }
}

@Composable
private fun PlayViewIcon(modifier: Modifier){
    Box(
        modifier = modifier
            .background(appColor.branding.copy(0.5f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Rounded.PlayArrow,
            contentDescription = null,
            tint = appColor.white_50,
            modifier = Modifier.size(28.dp),
        )
    }
}

@Preview
@Composable
private fun PreviewPlay(){
    PlayViewIcon(
        Modifier
            .size(50.dp)
    )
}

@Preview
@Composable
private fun PreviewImageView(){
    // Passes "" rather than null, so the preview goes through the async painter path instead of a
    // placeholder.
    ImageView("", Modifier
        .fillMaxWidth()
        .height(218.dp), {

    })
}
