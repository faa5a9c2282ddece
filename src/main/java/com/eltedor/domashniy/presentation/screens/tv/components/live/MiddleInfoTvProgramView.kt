/*
 * Holds two composable lambdas, and each one draws the replay drawable as an icon.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.live

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.eltedor.domashniy.R

val replayIcon =
    @Composable {
        Icon(painterResource(R.drawable.ic_replay), contentDescription = null)
    }

/**
 * Same as replayIcon, also with a null content description.
 */
val secondReplayIcon =
    @Composable {
        Icon(painterResource(R.drawable.ic_replay), contentDescription = null)
    }
