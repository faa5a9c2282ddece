/*
 * Renders one top tab for a tab row and works out its colours and anchor from its position. It
 * writes the tab's measured width and x offset into shared lists, one slot per index, and marks
 * the tab selected before passing clicks on. Index 0 uses white when selected and black when not.
 * Index 1 uses pink when selected and half-transparent white when not, and it also serves as an
 * onboarding hint anchor.
 */
package com.eltedor.domashniy.stories.feed.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.tabs.AppTabItem
import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

import ru.lorveren.onboarding.KeyValueUiPositionStorage
import ru.lorveren.onboarding.modifiers.hintAnchor

/**
 * Both lists must already hold an entry at index, because the callbacks overwrite that slot
 * instead of appending. The remember keys keep each callback stable until its list, index or state
 * changes.
 */
internal val tabItemLambda: @Composable (Int, CommonTabData, MutableState<Boolean>, SnapshotStateList<Dp>, SnapshotStateList<Dp>, Function2<Int, CommonTabData, Unit>) -> Unit = { index: Int, tabItem: CommonTabData, selectedState: MutableState<Boolean>, contentWidthList: SnapshotStateList<Dp>, contentXList: SnapshotStateList<Dp>, onClickTab: Function2<Int, CommonTabData, Unit> ->
    AppTabItem(
        tabCategoryItem = tabItem,
        modifier = Modifier.then(if (index == 1) Modifier.hintAnchor("feed_collection_button_view_trigger", KeyValueUiPositionStorage) else Modifier),
        selectedColor = if (index == 0) AppTheme.colors.white else AppTheme.colors.pink100,
        unselectedColor = if (index == 1) AppTheme.colors.white.copy(alpha = 0.5f) else AppTheme.colors.black,
        onWidthChange = remember(contentWidthList, index) { { size: Dp -> contentWidthList[index] = size } },
        onOffset = remember(contentXList, index) { { offset: Offset -> contentXList[index] = offset.x.dp } },
        onClick = remember(selectedState, onClickTab, index) {
            {
                // The tab is set as selected before onClickTab runs, so the handler already sees
                // it as selected.
                selectedState.value = true
                onClickTab(index, it)
            }
        }
    )
}
