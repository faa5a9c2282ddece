/*
 * Private sample composables that use DecolleteShape and ContainerDecolleteShape as clip masks
 * over solid colours and an image. The JvmName gives this file's JVM class the name
 * DecolleteShapeKt instead of one derived from its file name. Neither function wraps its children
 * in a container, so how they stack depends on the caller's layout.
 */
@file:JvmName("DecolleteShapeKt")

package ru.lorveren.onboarding.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import ru.lorveren.onboarding.R

/**
 * The box is clipped before its background is drawn, so red fills only the shape; the image has no
 * size modifier and is clipped at its own measured size.
 */
@Composable
private fun CustomClip() {
    Box(
        Modifier
            .fillMaxWidth()
            .height(324.dp)
            .clip(DecolleteShape)
            .background(Color.Red)
    )

    Image(
        painter = painterResource(R.drawable.onboarding_feed),
        contentDescription = null,
        modifier = Modifier.clip(DecolleteShape)
    )
}

@Composable
private fun ContainerDecollete() {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Red)
    )
    // This box is drawn after the red one, so wherever the caller's layout overlaps them, black
    // inside the clipped region covers red.
    Box(
        Modifier
            .fillMaxSize()
            .clip(ContainerDecolleteShape(1.18f))
            .background(Color.Black)
    )
}
