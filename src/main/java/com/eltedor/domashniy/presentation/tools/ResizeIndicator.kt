package com.eltedor.domashniy.presentation.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R

/** The handle at the top of a bottom sheet: a short rounded bar centred in [modifier]'s bounds. */
@Composable
fun ResizeIndicator(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(width = 36.dp, height = 4.dp)
                .background(colorResource(R.color.black_40), RoundedCornerShape(2.dp))
        )
    }
}
