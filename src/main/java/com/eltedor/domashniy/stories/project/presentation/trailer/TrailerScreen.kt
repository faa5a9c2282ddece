/*
 * Shows the stories SDK's trailer screen for one track. The navigation data is copied into SDK
 * trailer parameters, and the feature is built from those parameters once. At build time it gets
 * the app's own loader, toolbar, text styles and a back-navigation handler, and its content is
 * then drawn. The bottom navigation is hidden when the screen first enters composition.
 */
package com.eltedor.domashniy.stories.project.presentation.trailer

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.trailer.feature.TrailerFeatureParams
import com.ctc.media.sdk.trailer.feature.TrailerNavigation
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.navigation.TrailerStoriesData

@Composable
fun TrailerScreen(
    onBackClick: () -> Unit,
    data: TrailerStoriesData,
    sdk: StoriesSdk,
) {

    // Hide the bottom navigation while the trailer is shown
    val localVisibility = LocalBottomNavVisibility.current
    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { localVisibility.value = false }

    // Without keys, remember builds the parameters only on first composition, so later changes to
    // data are not passed to the SDK.
    val params = remember {
        TrailerFeatureParams(
            trackDetails = data.run {
                // TrackType.valueOf throws IllegalArgumentException unless type exactly matches an
                // enum constant name, so the stored type string must use those names.
                ComplexTrackDetails(
                    trackId = trackId,
                    projectId = projectId,
                    seasonId = seasonId,
                    trackNumber = trackNumber,
                    trackRateId = trackRateId,
                    isPlayed = isPlayed,
                    isWatched = isWatched,
                    status = status,
                    type = TrackType.valueOf(type),
                    trackGallery = trackGallery,
                    requiresPreviousPurchase = requiresPreviousPurchase,
                    isFree = isFree
                )
            },
            projectTitle = data.projectTitle,
            projectDescription = data.projectDescription,
            projectCoverUrl = data.projectCoverUrl,
        )
    }

    // The feature is created once and kept across recompositions, so the configuration lambdas
    // below are set up only one time.
    val feature = remember {
        sdk.features.trailer(params) {
            // Modifier.align(Alignment) is a BoxScope extension, so the SDK calls this loader
            // lambda inside a Box, and the loader is centered in it.
            setLoader { LoaderView(modifier = Modifier.align(Alignment.Center)) }
            // The toolbar lambda's first argument is ignored, and the SDK's onBack callback is
            // wired to the back icon's click.
            setToolBar { _, onBack ->
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .rippleClickable(onClick = onBack),
                    tint = AppTheme.colors.white
                )

                // Puts 8 units of space between the back icon and the back-to-series label.
                HSpacer(8)
                Text(
                    text = stringResource(R.string.on_back_to_serial),
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.semiBold.size16()
                )
                FillSpacer()
                Text(
                    text = stringResource(R.string.trailer_txt),
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.semiBold.size14()
                )
            }
            setDescriptionTextStyle {
                AppTheme.typography.medium.size14(AppTheme.colors.white)
            }

            setTitleTextStyle {
                AppTheme.typography.semiBold.size18(AppTheme.colors.white)
            }
            // Error text uses black, while the title and description use white.
            setErrorTextStyle {
                AppTheme.typography.semiBold.size18(AppTheme.colors.black)
            }

            // When the SDK asks to leave the trailer, it calls onBackClick, so the caller decides
            // how to navigate back.
            setNavigationDelegate(
                object : TrailerNavigation {
                    override fun onBackFromTrailer() {
                        onBackClick()
                    }
                }
            )
        }
    }
    // Draws the feature's UI on every composition of this screen.
    feature.content()
}
