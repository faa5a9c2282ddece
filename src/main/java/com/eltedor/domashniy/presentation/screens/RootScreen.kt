/*
 * Builds the app's root screen: a Scaffold whose bottom bar and content both read one navigation
 * state remembered from the context. An entry provider maps each route key to its screen. It
 * combines entries contributed by features with the app-level entries declared below. The content
 * asks decoratedEntries for the Home stack followed by the selected tab's stack, and NavDisplay
 * renders that list. Deep link handling is attached to the same navigation state only after the
 * root view model reports that it is initialized.
 */
package com.eltedor.domashniy.presentation.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.ui.NavDisplay
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import com.eltedor.domashniy.domashniy_compose.components.utils.SystemAppearance
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.feature.authorization.presentation.auth.AuthScreen
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.AuthEnterPasswordScreen
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.AuthEnterPasswordViewModel
import com.eltedor.domashniy.feature.authorization.presentation.registration.RegistrationScreen
import com.eltedor.domashniy.feature.authorization.presentation.registration.RegistrationViewModel
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordScreen
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.rememberNavigationState
import com.eltedor.domashniy.onboarding.navigation.onboardingEntry
import com.eltedor.domashniy.presentation.navigation.AppNavigationBar
import com.eltedor.domashniy.presentation.navigation.mainEntries
import com.eltedor.domashniy.presentation.navigation.rememberRetainedValuesStoreNavEntryDecorator
import com.eltedor.domashniy.presentation.screens.project.ProjectScreen
import com.eltedor.domashniy.presentation.screens.project.ProjectScreenViewModel
import com.eltedor.domashniy.presentation.screens.splash.splashEntry
import com.eltedor.domashniy.presentation.screens.story.StoryDetailScreen
import com.eltedor.domashniy.presentation.screens.story.StoryScreenViewModel
import com.eltedor.domashniy.presentation.screens.webView.WebViewScreen
import com.eltedor.domashniy.presentation.screens.webView.WebViewViewModel
import com.eltedor.domashniy.stories.feed.navigation.feedEntry
import com.eltedor.domashniy.stories.project.navigation.storiesProjectEntries
import com.eltedor.domashniy.tv_program.presentation.tvProgramEntry
import com.eltedor.domashniy_analytics.AnalyticService
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.lorveren.domashniy.profile.navigation.profileEntries

/**
 * The default model is resolved with the hosting activity as its ViewModelStoreOwner, so it is
 * shared activity-wide rather than scoped to a navigation entry. The cast requires the composable
 * to run inside a ComponentActivity.
 */
@Composable
fun RootScreen(
    isPhone: Boolean,
    context: Context,
    analyticService: AnalyticService,
    model: RootScreenViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity),
) {
    // This single state object is passed to every entry, to the bottom bar and to the back
    // handler, so tab selection and back stacks stay in agreement across them.
    val navigationState = rememberNavigationState(context)
    // This flag is collected lifecycle-aware and is only used to decide when deep links may start
    // navigating.
    val isInitialized by model.isInitialized.collectAsStateWithLifecycle()
    SystemAppearance(useDarkStatusBarIcons = false)

    // Each registration below adds route-to-screen mappings to the same scope, giving the provider
    // that decoratedEntries calls for every key in every back stack.
    val entryProvider = entryProvider {

        // --- Splash ---
        splashEntry(navigationState = navigationState)

        // --- Other ---
        onboardingEntry(isPhone, navigationState)

        mainEntries(
            navigationState = navigationState,
            isPhone = isPhone,
        )

        tvProgramEntry(isPhone, navigationState)
        feedEntry(navigationState, isPhone)
        profileEntries(navigationState, isPhone)
        storiesProjectEntries(navigationState, isPhone)
        appLevelEntries(navigationState, isPhone)
    }

    // Because the effect is keyed on the flag, it reruns whenever the flag changes. The handler is
    // initialized only on a run where the flag is true, and a false value does nothing.
    LaunchedEffect(isInitialized) {
        if (isInitialized) {
            DeeplinkHandler.initHandler(navigationState)
        }
    }

    // navigationBars insets plus the bottom bar's height end up in innerPadding, which the
    // NavDisplay applies so screens are not drawn under either. handleBack is remembered per
    // navigationState so NavDisplay receives a stable callback.
    Scaffold(
        bottomBar = {
            AppNavigationBar(
                isPhone = isPhone,
                navigationState = navigationState,
                analyticService = analyticService
            )
        },
        containerColor = AppTheme.colors.pink100,
        contentWindowInsets = WindowInsets.navigationBars,
        content = { innerPadding ->
            val entries = decoratedEntries(
                state = navigationState,
                entryProvider = entryProvider
            )

            val handleBack = remember(navigationState) { navigationState::onBack }

            NavDisplay(
                entries = entries,
                modifier = Modifier
                    .padding(innerPadding)
                    .background(AppTheme.colors.white),
                onBack = handleBack
            )
        })
}

/**
 * App-level entries: project, auth, web view and story detail screens.
 */
private fun EntryProviderScope<NavKey>.appLevelEntries(
    navigationState: NavigationState,
    isPhone: Boolean
) {
    // The route key itself is handed to Koin through parametersOf, so the view model receives its
    // arguments. The view model store decorator scopes that view model to this entry.
    entry<AppRoute.Project> { args ->
        val model = koinViewModel<ProjectScreenViewModel> { parametersOf(args) }
        ProjectScreen(
            navigationState = navigationState,
            isPhone = isPhone,
            viewModel = model
        )
    }

    // No view model is created here, so AuthScreen receives only the phone flag and the shared
    // navigation state.
    entry<AppRoute.Authorization> {
        AuthScreen(isPhone, navigationState)
    }

    // Same pattern as Project: the route object parameterizes the view model, and the screen gets
    // navigation plus that model.
    entry<AppRoute.Registration> { args ->
        val model = koinViewModel<RegistrationViewModel> { parametersOf(args) }
        RegistrationScreen(navigationState, model)
    }

    entry<AppRoute.AuthEnterPassword> { args ->
        val model = koinViewModel<AuthEnterPasswordViewModel> { parametersOf(args) }
        AuthEnterPasswordScreen(navigationState, model)
    }

    entry<AppRoute.ResetPassword> { args ->
        val model = koinViewModel<ResetPasswordViewModel> { parametersOf(args) }
        ResetPasswordScreen(navigationState, model)
    }

    // The WebView route is passed whole to its view model in the same way as the other entries.
    entry<AppRoute.WebView> { args ->
        val model = koinViewModel<WebViewViewModel> { parametersOf(args) }
        WebViewScreen(navigationState, model)
    }

    // The story arguments reach the screen twice: inside the route given to the view model and
    // directly as args.args.
    entry<AppRoute.StoryDetail> { args ->
        val model = koinViewModel<StoryScreenViewModel> { parametersOf(args) }
        StoryDetailScreen(
            navigationState = navigationState,
            isPhone = isPhone,
            args = args.args,
            viewModel = model
        )
    }
}

/**
 * Собирает [NavEntry]-список для видимых веток.
 * Всегда включает [BottomNavItemType.Home]; добавляет выбранную вкладку сверху (или
 * останавливается на Home, если выбран Home).
 */
@Composable
private fun decoratedEntries(
    state: NavigationState,
    entryProvider: (NavKey) -> NavEntry<NavKey>
): List<NavEntry<NavKey>> {
    // Each back stack gets its own three decorators, so saveable state, retained values and view
    // model stores are kept per stack. Because these remember-based calls run inside a loop, the
    // keys of backStacks and their order must stay the same across recompositions for each stack
    // to keep its own remembered state.
    val decoratedByRoot: Map<BottomNavItemType, List<NavEntry<NavKey>>> =
        state.backStacks.mapValues { (_, backStack) ->
            val decorators = listOf(
                rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
                rememberRetainedValuesStoreNavEntryDecorator<NavKey>(),
                rememberViewModelStoreNavEntryDecorator<NavKey>()
            )
            // The stack's keys are turned into entries through entryProvider and wrapped by the
            // decorators, giving one decorated list per bottom tab.
            rememberDecoratedNavEntries(
                backStack = backStack,
                entryDecorators = decorators,
                entryProvider = entryProvider
            )
        }

    // Example: with Home selected the result is just the Home stack. With another tab T selected
    // it is Home's entries followed by T's, so T's top entry is last and is the one NavDisplay
    // shows.
    val visibleRoots = if (state.selectedBottomItem == BottomNavItemType.Home) {
        listOf(BottomNavItemType.Home)
    } else {
        listOf(BottomNavItemType.Home, state.selectedBottomItem)
    }
    return buildList {
        for (rootId in visibleRoots) {
            // A root with no stack in the map contributes nothing instead of failing.
            addAll(decoratedByRoot[rootId] ?: emptyList())
        }
    }
}
