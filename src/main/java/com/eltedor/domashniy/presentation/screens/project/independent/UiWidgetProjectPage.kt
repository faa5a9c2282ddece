/*
 * Renders a page of widget rows as a lazy list inside a modal bottom sheet layout, with a top bar
 * whose look follows scrolling and the sheet. ApplyWidgetDefaultPageCompose opens the sheet when a
 * ProjectViewModel's show-sheet LiveData emits a non-null value. While the sheet is visible, it
 * makes the system back press hide the sheet. It then hands a scroll-derived flag and the sheet
 * state to ApplyTopBar, which sets the status bar color and icon shade, bar background, title
 * color and bar height. The sheet's rows come from sheetState, and the page rows come from state.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer

import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetPage
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.common.data.BottomSheetScreen
import com.eltedor.domashniy.presentation.navigation.PageScrollState
import com.eltedor.domashniy.presentation.screens.project.ProjectViewModel

import kotlinx.coroutines.launch

/**
 * pageTitle falls back to an empty title when null; a null content list in state leaves the page
 * body empty, and a null sheetState value leaves the sheet with only its spacer.
 */
data class UiWidgetProjectPage(
    val pageTitle: String?,
    val state: State<com.eltedor.domashniy.utils.architecture.State<List<BaseWidgetRow>>>,
    val sheetState: MutableState<BottomSheetScreen?>,
) : BaseWidgetPage() {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ApplyWidgetDefaultPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        pageScrollState: PageScrollState,
    ) {
        val scope = rememberCoroutineScope()
        val bottomSheetScaffoldState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on Unit, so the observer is registered once while the page stays composed and
        // removed on dispose. Null emissions are ignored. If viewModel is not a ProjectViewModel,
        // nothing is observed and the sheet never opens this way.
        DisposableEffect(key1 = Unit) {
            val observer = Observer<Any?> {
                if (it != null) scope.launch {
                    bottomSheetScaffoldState.show()
                }
            }
            (viewModel as? ProjectViewModel)?.mutableShowBottomSheet?.observe(lifecycleOwner, observer)
            onDispose {
                (viewModel as? ProjectViewModel)?.mutableShowBottomSheet?.removeObserver(observer)
            }
        }
        // Clears the show-sheet value on leaving, because LiveData hands its last value to a new
        // observer; a leftover non-null value would otherwise reopen the sheet the next time the
        // page is composed.
        DisposableEffect(key1 = Unit) {
            onDispose {
                (viewModel as? ProjectViewModel)?.mutableShowBottomSheet?.value = null
            }
        }
        val listState = rememberLazyListState()
        // True while the first item is still mostly in view at the top of the list
        val isInvisibile = remember {
            derivedStateOf {
                // The non-empty check guards the index and the division. Example: a first item 400
                // px tall scrolled by 300 px gives 0.75, so the flag is true; at 301 px it turns
                // false. Any first index above 0 gives false.
                listState.layoutInfo.visibleItemsInfo.isNotEmpty() && listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset.toFloat() / listState.layoutInfo.visibleItemsInfo[0].size <= 0.75f
            }
        }
        // Throws IllegalStateException when no back dispatcher owner is provided.
        val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) { "Required value was null." }.onBackPressedDispatcher
        // Remembered so that the same callback instance is added and removed across
        // recompositions.
        val backCallback = remember {
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    scope.launch {
                        bottomSheetScaffoldState.hide()
                    }
                }
            }
        }
        // Re-evaluated on every recomposition. While the sheet is visible, back hides the sheet
        // instead of reaching other handlers. Once hidden, the callback is removed so back behaves
        // normally again.
        if (bottomSheetScaffoldState.isVisible) {
            backDispatcher.addCallback(backCallback)
        } else backCallback.remove()
        // Unregisters the callback when the page leaves composition, even if the sheet was still
        // visible.
        DisposableEffect(backCallback) {
            onDispose {
                backCallback.remove()
            }
        }
        // The sheet uses a transparent background and no elevation, so any visible surface comes
        // from the rows it renders.
        ModalBottomSheetLayout(
            sheetContent = {
                Spacer(modifier = Modifier.height(1.dp))
                sheetState.value?.listOfItems?.ApplyWidgetRowCompose(viewModel = viewModel, isPhone = isPhone, onClickItem = onClickItem)
            },
            sheetState = bottomSheetScaffoldState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
        ) {
            if (state.value.content != null) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    // Rows are addressed by index into the current content list, so the item count
                    // and the lookups both read the same state value.
                    items(count = state.value.content!!.size) { row ->
                        state.value.content!![row].ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                    }
                }
            }
        }
        // Receives the derived State itself rather than its value, so the flag is read inside the
        // top bar.
        ApplyTopBar(bottomSheetScaffoldState, isInvisibile, onClickItem, systemUiController)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ApplyTopBar(
        bottomSheetScaffoldState: ModalBottomSheetState,
        isInvisibile: State<Boolean>,
        onClickItem: OnClickItem,
        systemUiController: SystemUiController,
    ) {
        // The initial value is computed only once; the SideEffect below keeps it current after
        // each successful recomposition.
        val statusBarColor = remember {
            mutableStateOf(if (isInvisibile.value || bottomSheetScaffoldState.isVisible) Color.Transparent else Color.White)
        }
        SideEffect {
            statusBarColor.value = if (isInvisibile.value || bottomSheetScaffoldState.isVisible) Color.Transparent else Color.White
            // The second argument asks for dark icons when the list is scrolled past the first
            // item or the sheet is open. Example: with the sheet hidden and the first item
            // scrolled 80 percent out, the color is white with dark icons. At the top of the list,
            // it is transparent with light icons.
            systemUiController.setStatusBarColor(statusBarColor.value, !isInvisibile.value || bottomSheetScaffoldState.isVisible)
        }
        TopAppBar(
            modifier = Modifier
                .statusBarsPadding()
                .animateContentSize()
                .height(
                    height = when {
                        // Collapses the bar to zero height while the sheet is visible;
                        // animateContentSize animates the change.
                        bottomSheetScaffoldState.isVisible -> 0.dp
                        else -> (56f).dp
                    }
                ),
            backgroundColor = if (isInvisibile.value) Color.Transparent else Color.White,
            elevation = 0.dp,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(16.dp)
                    .align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Sends the navigation back action through onClickItem directly, separate from the
                // system back callback above.
                IconButton(onClick = { onClickItem.onItemClick(NavigationItem.NavigationBackPressedAction) }, modifier = Modifier.size(24.dp)) {
                    // White over the top of the list, where the bar is transparent, and the
                    // branding color once the bar turns white.
                    Icon(Icons.Filled.ArrowBack, "Back", tint = if (isInvisibile.value) Color.White else colorResource(id = R.color.branding))
                }
                // The title is transparent, so it is hidden while the first item is mostly in
                // view, and black after scrolling. The color argument takes precedence over the
                // color in style.
                Text(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterVertically),
                    text = pageTitle ?: "",
                    color = if (isInvisibile.value) Color.Transparent else Color.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = baseFont, fontWeight = FontWeight.SemiBold),
                )
            }
        }
    }

}
