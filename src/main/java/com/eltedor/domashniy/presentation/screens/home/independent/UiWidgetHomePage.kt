/*
 * Renders the home tab as a Compose page: a scaffold holding a lazy column that draws each widget
 * row from the observed state. On first composition it makes the status bar white with dark icons
 * and stores the column's scroll state in the shared map under the home route. Rows appear only
 * once the state has content; until then the scaffold stays empty.
 */
package com.eltedor.domashniy.presentation.screens.home.independent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetPage
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.navigation.BottomNavItem
import com.eltedor.domashniy.presentation.navigation.PageScrollState
import com.google.accompanist.systemuicontroller.SystemUiController

@Composable
internal fun CustomToolbar() {
    // A flat white bar with zero elevation that shows only the logo, padded 16dp horizontally and
    // 7dp vertically.
    TopAppBar(
        modifier = Modifier.statusBarsPadding(),
        backgroundColor = Color.White,
        elevation = 0.dp,
        content = {
            Image(
                painterResource(R.drawable.ic_logo),
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp)
            )
        }
    )
}

/**
 * Adds a 1dp spacer item to whatever lazy list scope it is called in.
 */
val separator: LazyListScope.() -> Unit = {
    item {
        Spacer(modifier = Modifier.height(1.dp))
    }
}

data class UiWidgetHomePage(
    val state: State<com.eltedor.domashniy.utils.architecture.State<List<BaseWidgetRow>>>
) : BaseWidgetPage() {
    @Composable
    override fun ApplyWidgetDefaultPageCompose(
        systemUiController: SystemUiController,
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        pageScrollState: PageScrollState?
    ) {
        // The same instance is stored in the scroll map below, so anything reading that map sees
        // this column's live position.
        val listState = rememberLazyListState()
        // Keyed on Unit, so it runs once when the page enters composition, not on each
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            systemUiController.setStatusBarColor(Color.White, true)
            // If pageScrollState or its map is null, nothing is registered.
            pageScrollState?.listStateOfRoute?.put(
                BottomNavItem.Home.screenRoute,
                listState
            )
        }
        Scaffold(
            topBar = {}
        ) {
            if (state.value.content != null) {
                // The scaffold's inner padding is applied, and rows are spaced 40dp apart.
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .padding(it),
                    listState,
                    verticalArrangement = Arrangement.spacedBy(40.dp)

                ) {

                    // The item count is read from the current content.
                    items(
                        count = state.value.content!!.size
                    ) { index ->
                        state.value.content!![index].ApplyWidgetRowCompose(
                            viewModel,
                            isPhone,
                            onClickItem
                        )
                    }
                    // Because spacing applies between items, this empty item leaves a 40dp gap
                    // after the last row.
                    item {
                    }
                }
            }

        }

    }
}
