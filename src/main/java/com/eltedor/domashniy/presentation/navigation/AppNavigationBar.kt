/*
 * Draws the bottom navigation row, highlighting the tab that matches the navigation state's
 * selected item. Each tab click posts an analytics menu event, updates the onboarding guide's
 * flags in a coroutine so only the clicked tab's flag stays set, then calls either the reselect or
 * the click callback. getFlag maps each tab type to the flag string the guide uses.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.eltedor.domashniy.analytics.events.menu.MenuItemEvent
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.bottomItemsList
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import ru.lorveren.onboarding.GuideOverlayObserver

@Composable
internal fun AppNavigationBar(
    isPhone: Boolean,
    navigationState: NavigationState,
    analyticService: AnalyticService,
) {
    val scope = rememberCoroutineScope()
    val koinScope = currentKoinScope()
    // Keyed on the Koin scope, so the observer is looked up once per scope rather than on every
    // recomposition.
    val guideObserver = remember(koinScope) { koinScope.get<GuideOverlayObserver>() }
    // Rebuilt on each recomposition; an item is marked selected only when its type equals
    // selectedBottomItem, so highlighting follows the navigation state.
    val items = bottomItemsList.map { item ->
        item.copy(selected = item.type == navigationState.selectedBottomItem)
    }

    BottomNavigationRow(
        items = items,
        vertical = isPhone,
        onClick = { item ->
            val targetName = when (item.type) {
                // The analytics name for Home is "main", not the enum name.
                BottomNavItemType.Home -> "main"
                BottomNavItemType.Tv -> "tv"
                BottomNavItemType.Catalog -> "catalog"
                BottomNavItemType.Stories -> "stories"
                BottomNavItemType.Profile -> "profile"
            }
            analyticService.post(
                MenuItemEvent(
                    screen = navigationState.currentScreenName,
                    name = targetName,
                ),
            )
            // Mark the chosen tab as active for the onboarding guide and clear the others
            scope.launch {
                val flag = item.type.getFlag()
                guideObserver.setFlag(flag)
                BottomNavItemType.entries
                    .filter { it != item.type }
                    .forEach { guideObserver.clearFlag(it.getFlag()) }
            }
            if (navigationState.selectedBottomItem == item.type) {
                navigationState.onBottomItemReselect(item.type)
            } else {
                navigationState.onBottomItemClick(item.type)
            }
        },
    )
}

fun BottomNavItemType.getFlag(): String =
    when (this) {
        BottomNavItemType.Home -> "main_tab_active"
        BottomNavItemType.Tv -> "tv_tab_active"
        BottomNavItemType.Catalog -> "catalog_tab_active"
        // Stories uses a feed-prefixed flag, unlike its analytics name "stories".
        BottomNavItemType.Stories -> "feed_tab_active"
        BottomNavItemType.Profile -> "profile_tab_active"
    }
