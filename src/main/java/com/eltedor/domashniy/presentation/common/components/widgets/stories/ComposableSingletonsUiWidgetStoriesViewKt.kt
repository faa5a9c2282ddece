/*
 * Holds fixed composable lambdas for the loading, success and error slots of a Coil
 * SubcomposeAsyncImage, each drawing through DefaultStoryImage.
 */
@file:Suppress("ktlint:standard:property-naming", "ktlint:standard:function-naming")

package com.eltedor.domashniy.presentation.common.components.widgets.stories

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.eltedor.domashniy.R

internal object ComposableSingletonsUiWidgetStoriesViewKt {
    /**
     * Ignores both arguments and shows the bundled placeholder drawable.
     */
    val loadingPlaceholder: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ ->
        DefaultStoryImage(painter = painterResource(R.drawable.placeholder_image))
    }

    /**
     * Only this slot reads its state, passing the loaded painter through.
     */
    val successImage: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Success) -> Unit = { _, state ->
        DefaultStoryImage(painter = state.painter)
    }

    /**
     * Reuses the loading placeholder, so a failed load looks like one still loading.
     */
    val errorPlaceholder: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Error) -> Unit = { _, _ ->
        DefaultStoryImage(painter = painterResource(R.drawable.placeholder_image))
    }
}
