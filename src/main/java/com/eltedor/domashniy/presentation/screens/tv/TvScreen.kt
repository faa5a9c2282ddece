/*
 * Hosts the TV screen: it collects the screen view model's state into TvContent and listens to the
 * view model's one-off actions to open or close a description bottom sheet. The sheet's data sits
 * in a remembered state, and a non-null value both composes the sheet and supplies its fields. A
 * dismiss request goes back to the view model as an event. The view model answers with a dismiss
 * action, which clears that state and hides the sheet.
 */
package com.eltedor.domashniy.presentation.screens.tv

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.DescriptionBottomSheet
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.screens.tv.live.TvLiveViewModel
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenAction
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.TvProgramViewModel
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TvScreen(
    onClickItemListener: OnClickItem,
    systemUiController: SystemUiController,
    isLiveViewModel: TvLiveViewModel = koinViewModel(),
    tvProgramViewModel: TvProgramViewModel = koinViewModel(),
    viewModel: TvScreenViewModel = koinViewModel(),
) {
    val state = viewModel.viewStates().collectAsState()
    // skipPartiallyExpanded removes the half-height stop, so the sheet is either fully expanded or
    // hidden.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // Null means no sheet is composed, and only the action collector below changes this value.
    val bottomSheetConfig: MutableState<TvScreenAction.ShowDescriptionBottomSheet?> =
        remember { mutableStateOf(null) }

    // The constant key starts this collector once per entry into composition and does not restart
    // it on recomposition. The initial hide makes the sheet start hidden.
    LaunchedEffect(null) {
        bottomSheetState.hide()
        // collectLatest cancels work still running for an earlier action when a new one arrives,
        // such as an expand animation interrupted by a dismiss.
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                TvScreenAction.DismissDescriptionBottomSheet -> {
                    // Clearing the config drops DescriptionBottomSheet from composition on the
                    // next recomposition, alongside the hide.
                    bottomSheetConfig.value = null
                    bottomSheetState.hide()
                }

                is TvScreenAction.ShowDescriptionBottomSheet -> {
                    // The config is set before expanding, so the sheet is composed with the new
                    // info before it opens.
                    bottomSheetConfig.value = action
                    bottomSheetState.expand()
                }

                else -> {}
            }
        }
    }
    TvContent(
        state = state.value,
        onClickItemListener = onClickItemListener,
        isLiveViewModel = isLiveViewModel,
        tvProgramViewModel = tvProgramViewModel,
        eventHandler = viewModel::obtainEvent,
    )
    val modelSheet = bottomSheetConfig.value

    if (modelSheet != null) {
        // Any info field that is missing, or a null info, is shown as an empty string.
        DescriptionBottomSheet(
            title = modelSheet.info?.title ?: "",
            year = modelSheet.info?.year ?: "",
            description = modelSheet.info?.description ?: "",
            country = modelSheet.info?.country ?: "",
            rating = modelSheet.info?.ageLimit ?: "",
            genre = modelSheet.info?.genre ?: "",
            bottomSheetState = bottomSheetState,
            onDismissRequest = { viewModel.obtainEvent(TvScreenEvent.DismissDescriptionBottomSheet) },
        )
    }
}
