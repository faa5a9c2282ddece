/*
 * Keeps one back stack per bottom tab plus a shared selected-tab state, and offers operations that
 * switch tabs, push, replace and pop routes, and launch outside activities.
 * rememberNavigationState builds the stacks and the saveable tab state in composition and wraps
 * them in a NavigationState that is kept for the same context. Stack operations work on the
 * selected tab's stack, except catalog navigation and home resets, which target their own stacks
 * directly. Pushed routes are normalized first, and the current screen name comes from the top of
 * the selected stack.
 */
package com.eltedor.domashniy.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import com.eltedor.domashniy.models.GetPlayerActivityClass
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NavigationState(
    val context: Context,
    selectedBottomItem: MutableState<BottomNavItemType>,
    val backStacks: Map<BottomNavItemType, NavBackStack<NavKey>>,
) : KoinComponent {
    /**
     * Resolved lazily from Koin on first use, so Koin must be started before openPlayer runs.
     */
    private val playerActivityClass: GetPlayerActivityClass<*> by inject()

    /**
     * Delegates to the MutableState passed in, so writes here update the rememberSaveable state
     * owned by rememberNavigationState.
     */
    var selectedBottomItem: BottomNavItemType by selectedBottomItem
        private set

    /**
     * Throws if the selected stack is empty or its top entry is not an AppRoute.
     */
    val currentRoute: AppRoute
        get() = currentBackStack.last() as AppRoute

    val currentScreenName: String
        get() = currentRoute.analyticsScreenName()

    /**
     * Throws IllegalArgumentException for a tab with no registered stack; rememberNavigationState
     * registers Home, Tv, Catalog, Stories and Profile.
     */
    private val currentBackStack: NavBackStack<NavKey>
        get() = requireNotNull(backStacks[selectedBottomItem]) {
            "Back stack for $selectedBottomItem is not registered"
        }

    fun onBottomItemClick(type: BottomNavItemType) {
        selectedBottomItem = type
    }

    /**
     * Switches to the tab and trims its stack back to the root, discarding deeper screens.
     */
    fun onBottomItemReselect(type: BottomNavItemType) {
        selectedBottomItem = type
        popToTabRoot(type)
    }

    /**
     * The Home stack is replaced entirely, so any earlier Splash or Onboarding entries are gone.
     */
    fun showMain() {
        resetHome(AppRoute.Home)
        selectedBottomItem = BottomNavItemType.Home
    }

    fun showOnboarding() {
        resetHome(AppRoute.Onboarding)
        selectedBottomItem = BottomNavItemType.Home
    }

    /**
     * Home is reset to Home even when Stories is selected, so backing out of Stories lands on a
     * clean Home.
     */
    fun completeOnboarding(openStories: Boolean) {
        resetHome(AppRoute.Home)
        selectedBottomItem = if (openStories) {
            BottomNavItemType.Stories
        } else {
            BottomNavItemType.Home
        }
    }

    /**
     * Pops within the tab while it holds more than one entry. At the root of a non-Home tab it
     * switches to Home and leaves that tab's stack intact. At the Home root it does nothing.
     */
    fun onBack() {
        if (currentBackStack.size > 1) {
            currentBackStack.removeLastOrNull()
        } else if (selectedBottomItem != BottomNavItemType.Home) {
            selectedBottomItem = BottomNavItemType.Home
        }
    }

    fun navigateTo(destination: DeepLinkDestination) {
        when (destination) {
            is DeepLinkDestination.BottomTab -> {
                // The tab is first reset to its root, then the target is pushed on top unless it
                // equals the root. For example, Profile plus EditProfile gives the stack [Profile,
                // EditProfile].
                onBottomItemReselect(destination.type)
                if (destination.route != destination.type.rootRoute()) {
                    navigateTo(destination.route)
                }
            }
            is DeepLinkDestination.Player -> openPlayer(
                trackId = destination.trackId,
                resetProgress = destination.resetProgress,
            )
            is DeepLinkDestination.Route -> navigateTo(destination.route)
        }
    }

    fun navigateTo(route: AppRoute) {
        val targetRoute = route.normalize()

        // Catalog never stacks. From any tab, it replaces the catalog stack with a single entry
        // and selects the Catalog tab.
        if (targetRoute is AppRoute.Catalog) {
            val catalogStack = requireNotNull(backStacks[BottomNavItemType.Catalog])
            // If the current root has requestId 3, the new entry gets 4. If the root is not a
            // Catalog, it gets 1.
            val currentCatalog = catalogStack.firstOrNull() as? AppRoute.Catalog
            // Bump requestId so the new catalog entry differs from the previous one.
            val catalogWithRequest = targetRoute.copy(
                requestId = (currentCatalog?.requestId ?: 0L) + 1L,
            )
            catalogStack.clear()
            catalogStack.add(catalogWithRequest)
            selectedBottomItem = BottomNavItemType.Catalog
            return
        }

        // Only a Project equal to the current top is skipped. The comparison uses the normalized
        // route, and other routes can be pushed repeatedly.
        if (targetRoute is AppRoute.Project && currentBackStack.lastOrNull() == targetRoute) return

        currentBackStack.add(targetRoute)
    }

    fun replaceCurrent(route: AppRoute) {
        // On an empty stack this removes nothing and the route is simply added.
        currentBackStack.removeLastOrNull()
        currentBackStack.add(route.normalize())
    }

    fun popBackTo(route: AppRoute, inclusive: Boolean = false) {
        // Matches the last equal entry. Example: [A, B, C, D] with B non-inclusive gives
        // targetSize 2 and [A, B]; inclusive gives 1 and [A]. A route that is not found changes
        // nothing.
        val index = currentBackStack.indexOfLast { it == route }

        if (index < 0) return

        val targetSize = index + if (inclusive) 0 else 1
        // Inclusive at index 0 would empty the stack, so the root is kept instead.
        if (targetSize <= 0) return

        while (currentBackStack.lastIndex >= targetSize) {
            currentBackStack.removeLastOrNull()
        }
    }

    fun openLive() {
        // Targets the activity by class name string within this package rather than by class
        // reference.
        val intent = Intent().setClassName(
            context.packageName,
            "com.eltedor.domashniy.presentation.valvoro.ValvoroTvActivity",
        )
        context.startActivity(intent)
    }

    fun openPlayer(trackId: String, resetProgress: Boolean) {
        // The flag and track id go under the keys declared in PlayerActivityContract.
        val intent = Intent(context, playerActivityClass.classActivity).apply {
            putExtras(
                bundleOf(
                    PlayerActivityContract.RESET_PROGRESS to resetProgress,
                    PlayerActivityContract.TRACK_ID to trackId,
                ),
            )
        }
        context.startActivity(intent)
    }

    fun openEmail(email: String) {
        // ACTION_SENDTO with a mailto URI limits candidates to apps that handle mailto, shown
        // through a chooser.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email")
        }
        context.startActivity(Intent.createChooser(intent, "Send email"))
    }

    fun openExternalLink(link: String) {
        // The link is parsed without checks and handed to whatever app handles ACTION_VIEW for it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    private fun popToTabRoot(item: BottomNavItemType) {
        val stack = requireNotNull(backStacks[item])
        val root = item.rootRoute()
        // Matches by class, not equality, so a Catalog root with any requestId counts. If no such
        // entry exists, the stack is replaced by a fresh root.
        val rootIndex = stack.indexOfFirst { it::class.java == root::class.java }

        if (rootIndex < 0) {
            stack.clear()
            stack.add(root)
            return
        }

        while (stack.lastIndex > rootIndex) {
            stack.removeLastOrNull()
        }
    }

    private fun resetHome(route: AppRoute) {
        val stack = requireNotNull(backStacks[BottomNavItemType.Home])
        stack.clear()
        stack.add(route)
    }
}

@Composable
fun rememberNavigationState(
    context: Context,
): NavigationState {
    // Each stack is seeded with its tab's root, except Home, which starts at Splash.
    val selectedTabState = rememberSaveable { mutableStateOf(BottomNavItemType.Home) }
    val homeBackStack = rememberNavBackStack(AppRoute.Splash)
    val tvBackStack = rememberNavBackStack(AppRoute.Tv)
    val catalogBackStack = rememberNavBackStack(AppRoute.Catalog())
    val storiesBackStack = rememberNavBackStack(AppRoute.Stories)
    val profileBackStack = rememberNavBackStack(AppRoute.Profile)

    // A new context builds a new NavigationState around the same remembered stacks and tab state.
    return remember(context) {
        NavigationState(
            context = context,
            selectedBottomItem = selectedTabState,
            backStacks = mapOf(
                BottomNavItemType.Home to homeBackStack,
                BottomNavItemType.Tv to tvBackStack,
                BottomNavItemType.Catalog to catalogBackStack,
                BottomNavItemType.Stories to storiesBackStack,
                BottomNavItemType.Profile to profileBackStack,
            ),
        )
    }
}

/**
 * A blank projectId or trackId is replaced by the literal "empty", so pushed and replaced Project
 * routes never carry blank ids.
 */
private fun AppRoute.normalize(): AppRoute =
    when (this) {
        is AppRoute.Project -> copy(
            projectId = projectId.ifBlank { "empty" },
            trackId = trackId.ifBlank { "empty" },
        )
        else -> this
    }

/**
 * The when has no else branch, so every new route type needs a case here or the file stops
 * compiling. The strings are kept exactly as they stand.
 */
private fun AppRoute.analyticsScreenName(): String =
    when (this) {
        AppRoute.Authorization -> "authorization"
        is AppRoute.AuthEnterPassword -> "authorization_enter_password"
        is AppRoute.Catalog -> "catalog"
        is AppRoute.Digest -> "digest"
        is AppRoute.DigestDetail -> "digests"
        AppRoute.EditProfile -> "EDIT_PROFILE"
        AppRoute.Favorites -> "FAVORITES"
        AppRoute.Home -> "main"
        AppRoute.HistoryViewed -> "HISTORY_VIEWED"
        AppRoute.Likes -> "LIKES"
        AppRoute.ManageSubscription -> "MANAGE_SUBSCRIPTION"
        AppRoute.MoreDetailsSubscription -> "MORE_DETAILS_SUBSCRIPTION"
        AppRoute.NewVideos -> "new_videos"
        AppRoute.Onboarding -> "onboarding"
        AppRoute.Profile -> "profile"
        AppRoute.Promotion -> "contest"
        is AppRoute.Project -> "project"
        is AppRoute.Registration -> "register"
        is AppRoute.ResetPassword -> "restore_password"
        is AppRoute.StoryDetail -> "story_detail"
        AppRoute.Search -> "search"
        AppRoute.Splash -> "splash"
        AppRoute.Stories -> "stories"
        is AppRoute.StoriesProject -> "stories_project"
        AppRoute.SubtitleSettings -> "SUBTITLES"
        AppRoute.Tv -> "tv"
        is AppRoute.TrailerStories -> "com.eltedor.domashniy.navigation.TrailerStoriesData"
        is AppRoute.WebView -> "web_view"
    }
