/*
 * Shows a two-tab stories screen, with a feed and a collection, in a horizontal pager under
 * overlaid top tabs. A MutableStateFlow of tab data holds the selection. Tab clicks and an
 * optional start-on-collection flag update it. Two effects keyed on its value scroll the pager and
 * post analytics and feed lifecycle events. One DefaultLifecycleListener is shared with the feed
 * page, so the feed resumes when its tab is picked and stops when the collection tab is. Services
 * come from the current Koin scope, and a persistent guide flag is written on first composition.
 */
package com.eltedor.domashniy.stories.feed.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil3.ImageLoader

import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.feed.feature.DefaultLifecycleListener
import com.ctc.media.sdk.utils.LifecycleEvent
import com.eltedor.domashniy.domashniy_compose.components.tabs.AppTopTabs
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.onboarding.analytics.checkFlags
import com.eltedor.domashniy.stories.feed.R
import com.eltedor.domashniy.stories.feed.presentation.models.TabData
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.collection.StoriesCollectionSwitchEvent
import com.eltedor.domashniy_analytics.events.stories.collection.StoriesCollectionToProjEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import org.koin.compose.currentKoinScope

import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.flags.FlagScope

/**
 * Must equal the number of entries in the tabs list, since it sets the pager's page count.
 */
private const val TABS_SIZE = 2

/**
 * Indices follow the order of the tabs list: feed first, collection second.
 */
private const val FEED_TAB_INDEX = 0

private const val COLLECTION_TAB_INDEX = 1

/**
 * Callers set this flag to true to open the screen on the collection tab; the screen resets it to
 * false shortly after reading it.
 */
val LocalArgumentIsNavToCollectionStories: ProvidableCompositionLocal<MutableState<Boolean>> =
    compositionLocalOf { mutableStateOf(false) }

@Composable
fun StoriesScreen(
    navigationState: NavigationState,
    storiesSdk: StoriesSdk,
    isPhone: Boolean,
) {
    val isToCatalog = LocalArgumentIsNavToCollectionStories.current
    val storiesScope = currentKoinScope()
    // Each service is resolved once per Koin scope and kept across recompositions.
    val analyticService = remember(storiesScope) { storiesScope.get<AnalyticService>() }
    val observer = remember(storiesScope) { storiesScope.get<GuideOverlayObserver>() }
    val guideAnalyticsHelper =
        remember(storiesScope) { storiesScope.get<GuideAnalyticsHelper>() }
    val pagerState = rememberPagerState(pageCount = { TABS_SIZE })
    val tabs = remember {
        MutableStateFlow(
            listOf(
                TabData(R.string.feed, true),
                TabData(R.string.collection, false),
            ),
        )
    }
    val tabsState = tabs.collectAsState()
    // Shared with the feed page, so lifecycle events posted by the selection effect reach the
    // feed.
    val defaultLifecycleListener = remember { DefaultLifecycleListener() }

    // Runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        // Если экран открыт навигацией в коллекцию, сразу выбираем вкладку коллекции
        if (isToCatalog.value) {
            // Every tab except the collection tab is deselected, so the result is always [false,
            // true].
            tabs.update { currentTabs ->
                currentTabs.mapIndexed { i: Int, tabData: TabData ->
                    tabData.copy(isSelected = i == COLLECTION_TAB_INDEX)
                }
            }
        }
        // The flag stays true for one second before being reset, so later entries start on the
        // feed unless a caller sets it again.
        delay(1000)
        isToCatalog.value = false
    }

    LaunchedEffect(Unit) {
        // Tooltip completion is reported only while the persistent flag is not yet set, so it
        // fires on the first visit and the flag written next suppresses it afterwards.
        if (!observer.checkFlags("feed_hint_was_shown")) {
            guideAnalyticsHelper.onCompleteTooltip("feed_trigger")
        }
        observer.setFlag("feed_hint_was_shown", FlagScope.Persistent)
    }

    // Restarts for each new tab list; for example, selection [false, true] gives index 1 and
    // animates the pager to the collection page.
    LaunchedEffect(tabsState.value) {
        val selectedIndex = tabsState.value.indexOfFirst { it.isSelected }
        pagerState.animateScrollToPage(selectedIndex)
    }

    LaunchedEffect(tabsState.value) {
        val selectedIndex = tabsState.value.indexOfFirst { it.isSelected }
        // If no tab is selected, indexOfFirst gives -1, neither branch matches, and nothing is
        // posted.
        when (selectedIndex) {
            // Choosing the feed resumes it through the shared listener.
            FEED_TAB_INDEX -> {
                analyticService.post(
                    StoriesCollectionSwitchEvent(
                        screen = "collection",
                    ),
                )

                // Обновляем состояние лайфсайкла для фида
                defaultLifecycleListener.post(LifecycleEvent.OnResume)
            }

            // Choosing the collection marks it as viewed in persistent storage and stops the feed.
            COLLECTION_TAB_INDEX -> {
                analyticService.post(
                    StoriesCollectionSwitchEvent(
                        screen = "for_u",
                    ),
                )
                // Устанавливаем флаг просмотра коллекции
                observer.setFlag("feed_collection_view_was_shown", FlagScope.Persistent)

                // Останавливаем фид при переключении на коллекцию
                defaultLifecycleListener.post(LifecycleEvent.OnStop)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
            state = pagerState,
            pageSpacing = 30.dp,
            modifier = Modifier.fillMaxSize(),
        ) { index ->
            when (index) {
                FEED_TAB_INDEX -> {
                    // The feed page gets the shared listener and fills the full width only on
                    // phones.
                    FeedScreenContent(
                        navigationState = navigationState,
                        storiesSdk = storiesSdk,
                        fillWidth = isPhone,
                        lifecycleListener = defaultLifecycleListener,
                    )
                }

                // The image loader is resolved only when the collection page is composed, from the
                // scope that is current at that point.
                COLLECTION_TAB_INDEX -> {
                    val storiesScope = currentKoinScope()
                    val imageLoader = remember(storiesScope) { storiesScope.get<ImageLoader>() }
                    // A project click posts its id as a string to analytics, then navigates to
                    // that project.
                    CollectionScreenContent(
                        sdk = storiesSdk,
                        onProjectClick = { collectionId ->
                            analyticService.post(
                                StoriesCollectionToProjEvent(
                                    projectId = collectionId.toString()
                                )
                            )
                            navigationState.navigateTo(AppRoute.StoriesProject(collectionId, -1))
                        },
                        imageLoader = imageLoader,
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .padding(top = 41.dp),
                    )
                }
            }
        }

        // Drawn after the pager in the Box, so the tabs sit on top of the pages. A click selects
        // tabs by matching titleResId, so each tab needs a distinct title resource. The new list
        // then drives both selection effects above. The feed indicator is white, and the indicator
        // for any other tab is pink.
        AppTopTabs(
            tabs = tabsState.value,
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth(),
            tabItemLambda,
            indicatorColor = { index ->
                if (index == FEED_TAB_INDEX) AppTheme.colors.white else AppTheme.colors.pink100
            },
            onClick = { _, newTab ->
                tabs.update { currentTabs ->
                    currentTabs.map { tab ->
                        tab.copy(isSelected = newTab.titleResId == tab.titleResId)
                    }
                }
            },
        )
    }
}
