/*
 * Builds the main screen as a Scaffold with the tab row and a back handler in the bottom bar, a
 * centered docked catalog button, and the navigation graph as content. One remembered
 * NavController, the selected-tab state and a PageScrollState are created here and shared by the
 * tab row, the button and the graph callback, so all of them read and change the same selection.
 * Back presses while this screen is composed go through the handler instead of the default back
 * stack behaviour.
 */
package com.eltedor.domashniy.presentation.navigation

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.eltedor.domashniy.R
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy.analytics.events.TabSwitchedEvent
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun MainScreenView(
    isPhone: Boolean,
    context: Context,
    analyticService: AnalyticService
){
    // A safe cast, so a context that is not a ComponentActivity gives null, and back on Home then
    // does nothing.
    val activity = LocalContext.current as? ComponentActivity
    val navController = rememberNavController()
    // Delegated state, so this screen recomposes whenever the back stack changes; it is null until
    // the graph shows its first destination.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val systemUiController = rememberSystemUiController()
    val coroutine = rememberCoroutineScope()
    // Starts at Home and survives recomposition; in this code it is written by the back handler,
    // the catalog button and the graph callback.
    val currentSelectedItem = remember { mutableStateOf<BottomNavItem>(BottomNavItem.Home) }
    // The same instance goes to the tab row, the catalog button and the graph, so scroll handling
    // shares one state.
    val pageScrollHolder = remember { PageScrollState() }

    // SideEffect runs after every successful composition, so both bar colors are set again on each
    // recomposition.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = appColor.white,
            darkIcons = true,
        )
        systemUiController.setNavigationBarColor(
            color = appColor.branding,
            darkIcons = false
        )
    }

    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        bottomBar = {
            BackHandler {
                // Matching below uses contains, so a route with an argument appended still counts
                // as its tab.
                val route = navBackStackEntry?.destination?.route!!
                val routeHome = BottomNavItem.Home.screenRoute
                // From a secondary tab go back to Home; from Home close the app
                if (
                    route.contains(BottomNavItem.Profile.screenRoute) ||
                    route.contains(BottomNavItem.Catalog.screenRoute) ||
                    route.contains(BottomNavItem.Tv.screenRoute) ||
                    route.contains(BottomNavItem.EmptyCatalog.screenRoute) ||
                    route.contains(BottomNavItem.Search.screenRoute)
                ) {
                    // launchSingleTop keeps a second Home off the stack, and restoreState brings
                    // back Home's saved state.
                    navController.navigate(BottomNavItem.Home.screenRoute) {
                        launchSingleTop = true
                        restoreState = true
                        // The builder runs during navigate, so the selection changes to Home
                        // together with the navigation.
                        currentSelectedItem.value = BottomNavItem.Home
                        // Popping to the start destination with saveState clears the tab's entries
                        // but keeps their state for a later restore.
                        navController.graph.findStartDestination().id.let { startDestId ->
                            popUpTo(startDestId) { saveState = true }
                        }
                    }
                } else if (route.contains(routeHome)){
                    // Back on Home closes the activity instead of popping past the start
                    // destination.
                    activity?.finish()
                } else {
                    // Any other route, such as a screen opened from a tab, just goes back one
                    // entry.
                    navController.popBackStack()
                }
            }

            BottomNavigationRow(
                navController,
                navBackStackEntry,
                currentSelectedItem,
                isPhone,
                pageScrollHolder,
                coroutine,
                analyticService
            )
        },
        floatingActionButton = {
            Column {
                // Moves the docked button down 14dp inside the column.
                Spacer(modifier = Modifier.height(14.dp))
                // The analytics event is posted before navigating; the button turns
                // branding-colored only while Catalog is the selected tab.
                FloatingActionButton(
                    onClick = {
                        analyticService.post(TabSwitchedEvent(BottomNavItem.Catalog.screenRoute))
                        navigateWithScroll(
                            navController, 
                            BottomNavItem.Catalog, 
                            currentSelectedItem.value,
                            navBackStackEntry?.destination?.route,
                            pageScrollHolder,
                            coroutine
                        ){ currentSelectedItem.value = BottomNavItem.Catalog }
                    },
                    modifier = Modifier
                        .padding(1.dp)
                        .size(53.dp),
                    backgroundColor = if (currentSelectedItem.value == BottomNavItem.Catalog) colorResource(R.color.branding) else Color.White,
                    elevation = FloatingActionButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    )
                ) {
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true
    ) { innerPaddings ->
        Box(modifier = Modifier.padding(innerPaddings)) {
            // The callback appends input right after the route with no separator, so input must
            // carry its own. A null input gives the bare route. The selection changes only inside
            // navigateTo's completion lambda.
            NavigationGraph(
                navController,
                systemUiController,
                context,
                isPhone,
                pageScrollHolder
            ) { route, input ->
                val routeReady = if (input == null) route.screenRoute else "${route.screenRoute}$input"
                navigateTo(navController, routeReady, currentSelectedItem.value.screenRoute) {
                    currentSelectedItem.value = route
                }
            }
        }
    }
}
