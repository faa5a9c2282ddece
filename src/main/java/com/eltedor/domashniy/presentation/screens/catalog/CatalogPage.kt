/*
 * Keeps a lazy grid's scroll position across leaving and re-entering composition, and draws the
 * catalog screen from its view model's state. rememberForeverLazyListState reads a stored position
 * from SaveMap when it builds the state, scrolls to it on entry, and writes the current position
 * back on disposal. CatalogPage observes the view model's LiveData and shows a loader, an error
 * with retry, and content.
 */
package com.eltedor.domashniy.presentation.screens.catalog

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.navigation.PageScrollState
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import org.koin.androidx.compose.koinViewModel

/**
 * Process-wide store keyed by the caller's key that outlives composition, so a screen that is
 * disposed and later rebuilt can find its last position; each disposal overwrites the entry.
 */
internal val SaveMap = mutableMapOf<String, KeyParams>()

@Composable
fun rememberForeverLazyListState(
    key: String,
    params: String = "",
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0
): LazyGridState {
    // Get LazyGridState from rememberSaveable
    var initialized = false
    val scrollState = rememberSaveable(saver = LazyGridState.Saver) {
        // Set only when there is no saved instance state and this lambda builds a fresh state; a
        // restored state leaves it false.
        initialized = true
        val keyParams = SaveMap[key]
        var p = keyParams?.let {
            // A stored entry is used only if its params match; e.g. saved with params "shoes" at
            // index 12, a call with "bags" starts at initialFirstVisibleItemIndex instead.
            if (keyParams.params != params) null else keyParams
        }
        LazyGridState(p?.index ?: initialFirstVisibleItemIndex,
            p?.scrollOffset ?: initialFirstVisibleItemScrollOffset)
    }
    // Runs once each time this enters composition. With no stored entry for the key, it scrolls to
    // the initial position, unless the state was restored from saved state.
    LaunchedEffect(Unit) {
        val keyParams = SaveMap[key]?.takeIf { it.params == params }
        if (keyParams != null || initialized) scrollState.scrollToItem(keyParams?.index ?: initialFirstVisibleItemIndex,
            keyParams?.scrollOffset ?: initialFirstVisibleItemScrollOffset)
    }
    // Save values to map
    DisposableEffect(Unit) {
        onDispose {
            val index = scrollState.firstVisibleItemIndex
            val offset = scrollState.firstVisibleItemScrollOffset
            // Stores the params with the position, so a later call with different params ignores
            // it.
            SaveMap[key] = KeyParams(params, index, offset)
        }
    }
    // Return LazyGridState
    return scrollState
}

@Composable
fun CatalogPage(systemUiController: SystemUiController,
                isPhone: Boolean,
                onClickItem: OnClickItem,
                pageScrollState: PageScrollState,
                viewModel: CatalogViewModel = koinViewModel()
                ) {
    val state by viewModel.state.observeAsState()

    if(state?.loading == true)
        PreloadWidget()

    // Loading, error and content are not exclusive: any non-null combination is drawn together.
    state?.error?.let{
        ExceptionWidget(if(it is AppException.NetworkException) ExceptionType.NetworkException else ExceptionType.CommonException){
            viewModel.reload()
        }
    }

    state?.content?.ApplyWidgetPageCompose(
        model = viewModel,
        systemUiController = systemUiController,
        isPhone = isPhone,
        onClickItem = onClickItem,
        pageScrollState = pageScrollState)

}
