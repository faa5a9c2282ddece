/*
 * Compose hosts that join each standard widget type to its WidgetPainter drawing and turn taps on
 * it into analytics events and navigation. Every host first asks rememberStandardWidgetContent for
 * the resolved WidgetEntity and returns without drawing when that is null. It then wraps the
 * painter in a Box and passes click lambdas, many of them remembered and keyed on the values they
 * capture. A tap usually posts an AnalyticService event first, then either hands a deeplink to
 * DeeplinkHandler or calls navigationState on WidgetHostState. The banner, promo and story hosts
 * also keep Compose state: a persisted dismissed flag, favorite, loading and auth-dialog flags fed
 * by FavoriteUseCase and FavoriteEventBus, and a story list re-sorted on viewed-story events.
 */
package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.ImageLoader
import com.eltedor.domashniy.analytics.events.main.MainScreenSliderItemClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject
import com.eltedor.domashniy.analytics.events.main.MainScreenTVProgramClickEvent
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderArrowLeftClickEvent
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderArrowRightClickEvent
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderOpenClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenAllClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenProjectItemClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenVideoItemClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenCollectionItemClickEvent
import com.eltedor.domashniy.analytics.events.OnAirSoonProjectClickEvent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import com.eltedor.domashniy.domashniy_data_storage.BannerAnnounceDataStorage
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.R
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domain.postauth.PostAuthActionQueue
import com.eltedor.domashniy.domashniy_compose.components.dialogs.AuthDialog
import com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce.BannerAnnounceCloseClickEvent
import com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce.BannerAnnounceOpenClickEvent
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase
import com.eltedor.domashniy.analytics.events.project.ProjectSeeAlsoAllClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectSeeAlsoTileClickEvent
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoriesEventBus
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoryEvent
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import com.eltedor.domashniy.navigation.args.StoryPreviewArgs
import com.eltedor.domashniy.navigation.args.StoryProjectArgs
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewTileClickEvent
import kotlinx.coroutines.flow.FlowCollector
import com.eltedor.domashniy.domain.usecase.widgets.covers
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonFavoritePromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonTrailerPromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonWatchPromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickToEpisodePromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.SuccessViewPromoWidgetEvent

/**
 * Draws the main slider and, on a slide tap, posts MainScreenSliderItemClickEvent with the project
 * id and the raw zero-based index the painter reports. It then follows the slide's deeplink if one
 * is set, or opens the project screen. The context parameter is passed in but is not read in this
 * body.
 */
@Composable
fun MainSliderWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Keyed only on service and widgetHostState, because the lambda reads nothing else from the
    // enclosing scope; new content does not rebuild it.
    val handleClick = remember(service, widgetHostState) {
        { item: WidgetItemEntity.MainSliderItemEntity, index: Int ->
            service.post(MainScreenSliderItemClickEvent(item.projectId, index))
            // A non-null, non-empty deeplink wins over in-app navigation, so a slide with both a
            // deeplink and a project id goes through DeeplinkHandler and never reaches navigateTo.
            val deeplink = item.deeplink
            if (!deeplink.isNullOrEmpty()) {
                DeeplinkHandler.setDeeplink(deeplink)
            } else {
                widgetHostState.navigationState.navigateTo(
                    AppRoute.Project(item.projectId)
                )
            }
        }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.Slider(
            isVisible = isActive,
            widgetEntity = content,
            onProjectClick = handleClick,
        )
    }
}

/**
 * Draws the mini slider with the injected Coil ImageLoader and routes its three callbacks to the
 * private miniSlider helpers below. The tile callback posts an open event and navigates, while the
 * two arrow callbacks only post analytics.
 */
@Composable
fun MiniSliderWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    loader: ImageLoader = koinInject(),
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Content is a key because the helper reads entity.title for the event; if the widget reloads
    // with a new title the lambda is rebuilt so the event carries it.
    val handleCarouselClick = remember(service, context, content, widgetHostState) {
        { item: WidgetItemEntity.MiniSliderItemEntity, index: Int ->
            miniSliderProjectClick(service, context, content, widgetHostState, item, index)
        }
    }
    // Despite its name, this callback is wired to onLeftVisible and only posts
    // MiniSliderArrowLeftClickEvent; it does not navigate anywhere.
    val onClickAll = remember(service, context, content) {
        { miniSliderArrowLeftClick(service, context, content) }
    }
    // Likewise wired to onRightVisible; it only posts MiniSliderArrowRightClickEvent with the
    // screen name and widget title.
    val onClickFavorite = remember(service, context, content) {
        { miniSliderArrowRightClick(service, context, content) }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.MiniSlider(
            isVisible = isActive,
            imageLoader = loader,
            widgetEntity = content,
            onProjectClick = handleCarouselClick,
            onLeftVisible = onClickAll,
            onRightVisible = onClickFavorite,
        )
    }
}


/**
 * Draws the "now online" block, where isOnline is what drives the painter's isVisible.
 */
@Composable
fun NowOnlineWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isOnline: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Both callbacks have the same body: post MainScreenTVProgramClickEvent with no arguments
        // and reselect the Tv bottom tab, so a program tap and a live tap end in the same place.
        WidgetPainter.NowOnline(
            isVisible = isOnline,
            widgetEntity = content,
            onTvProgramClick = {
                service.post(MainScreenTVProgramClickEvent())
                widgetHostState.navigationState.onBottomItemReselect(BottomNavItemType.Tv)
            },
            onLiveClick = {
                service.post(MainScreenTVProgramClickEvent())
                widgetHostState.navigationState.onBottomItemReselect(BottomNavItemType.Tv)
            },
        )
    }
}

/**
 * Draws the top-projects list; item taps go through topProjectsWidgetHostItemClick, and isExpanded
 * is passed as the painter's isVisible.
 */
@Composable
fun TopProjectsWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // This lambda is not remembered, so a fresh instance reaches the painter on every
        // recomposition of this host.
        WidgetPainter.TopProjects(
            isVisible = isExpanded,
            widgetEntity = content,
            onProjectClick = { item, index ->
                topProjectsWidgetHostItemClick(service, context, widgetHostState, item, index)
            },
        )
    }
}

/**
 * Posts MiniSliderOpenClickEvent with the page name from analyticsScreenName, the project id as
 * value and the widget title. The position argument is accepted but not put into the event.
 */
private fun miniSliderProjectClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity,
    state: WidgetHostState,
    item: WidgetItemEntity.MiniSliderItemEntity,
    position: Int
) {
    service.post(
        MiniSliderOpenClickEvent(
            screen = context.analyticsScreenName(),
            eventValue = item.projectId,
            widgetTitle = entity.title
        )
    )
    // Same rule as the main slider: a non-empty deeplink goes to DeeplinkHandler, otherwise the
    // project route opens with the item's project id.
    val deeplink = item.deeplink
    if (!deeplink.isNullOrEmpty()) {
        DeeplinkHandler.setDeeplink(deeplink)
    } else {
        state.navigationState.navigateTo(AppRoute.Project(item.projectId))
    }
}

/**
 * Records a right-arrow interaction for this widget on this page; it has no effect on navigation
 * or state.
 */
private fun miniSliderArrowRightClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity
) {
    service.post(
        MiniSliderArrowRightClickEvent(
            screen = context.analyticsScreenName(),
            widgetTitle = entity.title
        )
    )
}

/**
 * Mirror of the right-arrow helper, posting the left-arrow event with the same screen name and
 * title fields.
 */
private fun miniSliderArrowLeftClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity
) {
    service.post(
        MiniSliderArrowLeftClickEvent(
            screen = context.analyticsScreenName(),
            widgetTitle = entity.title
        )
    )
}


/**
 * Draws the new-videos row; the "all" action opens the NewVideos route, and a video tap opens its
 * project at that video.
 */
@Composable
fun NewVideosWidgetHost(
    entity: WidgetEntity,
    context: WidgetContext,
    state: WidgetHostState,
    darkTheme: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widget = rememberStandardWidgetContent(entity, state) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.NewVideos(
            darkTheme,
            widget,
            {
                // Uses the resolved widget's title, so the event names the block as it was loaded,
                // not the descriptor passed in.
                analyticsService.post(MainScreenAllClickEvent(widget.title))
                state.navigationState.navigateTo(AppRoute.NewVideos)
            },
            { track, itemIndex ->
                analyticsService.post(
                    MainScreenVideoItemClickEvent(
                        track.videoId,
                        itemIndex,
                        context.blockId ?: ""
                    )
                )
                // Both item callbacks given to the painter share this body: the event gets the
                // video id, the zero-based index and the block id or an empty string, and
                // navigation passes both project and video ids to Project.
                state.navigationState.navigateTo(AppRoute.Project(track.projectId, track.videoId))
            },
            { track, itemIndex ->
                analyticsService.post(
                    MainScreenVideoItemClickEvent(
                        track.videoId,
                        itemIndex,
                        context.blockId ?: ""
                    )
                )
                state.navigationState.navigateTo(AppRoute.Project(track.projectId, track.videoId))
            },
        )
    }
}

/**
 * Posts MainScreenProjectItemClickEvent with the project id, zero-based index and block id, where
 * a null blockId becomes "", then opens the project screen with no video id.
 */
private fun topProjectsWidgetHostItemClick(service: AnalyticService, context: WidgetContext, state: WidgetHostState, itemEntity: WidgetItemEntity.TopProjectsItemEntity, itemIndex: Int) {
    service.post(MainScreenProjectItemClickEvent(itemEntity.projectId, itemIndex, context.blockId ?: ""))
    state.navigationState.navigateTo(
        AppRoute.Project(
            itemEntity.projectId,
        )
    )
}


/**
 * Host for collection widgets — renders [WidgetPainter.Collection].
 *
 * All-row click: posts [MainScreenAllClickEvent] with the widget title and
 * navigates to the digest for that title.
 * Item click: posts [MainScreenCollectionItemClickEvent] and navigates to
 * DigestDetail(collection.collectionId).
 */
@Composable
fun CollectionWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    val content =
        rememberStandardWidgetContent(
            descriptor,
            widgetHostState,
        ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The String the painter passes is ignored; the digest route and the event both use
        // content.title, which is why content is a remember key.
        val onAllClick =
            remember(analyticsService, content, widgetHostState) {
                { _: String ->
                    analyticsService.post(MainScreenAllClickEvent(content.title))
                    widgetHostState.navigationState.navigateTo(AppRoute.Digest(content.title))
                }
            }
        // Not keyed on content, because it reads only its own arguments and the two remembered
        // services, so reloaded content keeps the same lambda.
        val onItemClick =
            remember(analyticsService, widgetHostState) {
                { collection: WidgetItemEntity.ProjectCollectionItemEntity, index: Int ->
                    analyticsService.post(
                        MainScreenCollectionItemClickEvent(
                            collection.collectionId,
                            index,
                            collection.title,
                        ),
                    )
                    widgetHostState.navigationState.navigateTo(AppRoute.DigestDetail(collection.collectionId))
                }
            }

        WidgetPainter.Collection(
            enabled,
            content,
            onAllClick,
            onItemClick,
        )
    }
}

/**
 * Host for compilation widgets — renders [WidgetPainter.Compilation].
 *
 * All-row click: posts [MainScreenAllClickEvent] and switches to the Catalog tab.
 * Item click: posts [MainScreenProjectItemClickEvent] with the block id of the
 * widget context and navigates to Project(project.projectId).
 */
@Composable
fun CompilationWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    val content =
        rememberStandardWidgetContent(
            descriptor,
            widgetHostState,
        ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Switches tabs with onBottomItemClick rather than navigateTo, so "all" lands on the
        // Catalog tab instead of pushing a screen.
        val onAllClick =
            remember(analyticsService, content, widgetHostState) {
                {
                    analyticsService.post(MainScreenAllClickEvent(content.title))
                    widgetHostState.navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                }
            }
        // Context is a key because blockId is read from it; orEmpty turns a null block id into ""
        // before it goes into the event.
        val onItemClick =
            remember(analyticsService, context, widgetHostState) {
                { project: WidgetItemEntity.ProjectCompilationItemEntity, index: Int ->
                    analyticsService.post(
                        MainScreenProjectItemClickEvent(
                            project.projectId,
                            index,
                            context.blockId.orEmpty(),
                        ),
                    )
                    widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
                }
            }

        WidgetPainter.Compilation(
            enabled,
            content,
            onAllClick,
            onItemClick,
        )
    }
}


// Host composables that render the on-air-soon and favorites widgets, each
// resolving its content and passing project clicks to the navigation state.

@Composable
fun OnAirSoonWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isTabletLayout: Boolean,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    analyticService: AnalyticService = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widgetEntity = rememberStandardWidgetContent(
        descriptor,
        widgetHostState,
    ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The painter's index is ignored; the event carries only project.fullDateStr(), and
        // navigation opens the project by id.
        WidgetPainter.OnAirSoon(
            isVisible = isTabletLayout,
            widgetEntity = widgetEntity,
            imageLoader = imageLoader,
            onProjectClick = { project: WidgetItemEntity.OnAirSoonItemEntity, _ ->
                analyticService.post(OnAirSoonProjectClickEvent(project.fullDateStr()))
                widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
            },
        )
    }
}

/**
 * Draws the favorites row from the resolved content; a tap opens the project screen and, unlike
 * the other hosts, posts no analytics event.
 */
@Composable
fun FavoritesWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isTabletLayout: Boolean,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widgetEntity = rememberStandardWidgetContent(
        descriptor,
        widgetHostState,
    ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.Favorites(
            isVisible = isTabletLayout,
            widgetEntity = widgetEntity,
            imageLoader = imageLoader,
            onProjectClick = { project: WidgetItemEntity.ProjectFavoritesItemEntity, _ ->
                widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
            },
        )
    }
}


/**
 * Draws an announce banner from the widget's first item and hides it while its dismissed flag is
 * unknown or true. The flag is read from BannerAnnounceDataStorage under a key built from the page
 * and the widget, and closing writes it back. compact drives visibility and highlighted decides
 * whether a close control is offered.
 */
@Composable
fun BannerAnnounceWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    compact: Boolean,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    loader: ImageLoader = koinInject(),
    bannerAnnounceDataStorage: BannerAnnounceDataStorage = koinInject(),
    service: AnalyticService = koinInject(),
) {
    // Ключ страницы, на которой показан баннер, для dismiss-состояния.
    val pageKey =
        remember(context.screenType, context.blockId, context.parentScreenName) {
            context.bannerAnnounceDismissPageKey()
        }
    // This scope is later used for the storage write launched when the banner is closed.
    val scope = rememberCoroutineScope()

    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Only the first item is used, and only when it is a BannerAnnounceItemEntity; an empty list
    // or another item type draws nothing.
    val item = content.items.firstOrNull() as? WidgetItemEntity.BannerAnnounceItemEntity ?: return

    // Worked example: pageKey "main:b1", a cache key of "k" and item id "42" give "main:b1:k:42",
    // so the same banner on another page or block is tracked separately.
    val dismissKey = remember(pageKey, content.widgetCacheKey(), item.id) {
        content.bannerAnnounceDismissKey(pageKey, item.id)
    }

    // null = ещё не загружено; true = баннер скрыт
    val dismissedState = remember(dismissKey) { mutableStateOf<Boolean?>(null) }
    // Runs again whenever dismissKey changes; the fresh remember above has already reset the flag
    // to null, so the old answer is never applied to the new key.
    LaunchedEffect(dismissKey) {
        dismissedState.value = bannerAnnounceDataStorage.isDismissed(dismissKey)
    }

    // Returning on null as well as true means a banner that was closed earlier never flashes in
    // while storage is still being read.
    if (dismissedState.value != false) return

    Box(modifier = modifier) {
        WidgetPainter.BannerAnnounce(
            isVisible = compact,
            isClosable = highlighted,
            widgetEntity = content,
            imageLoader = loader,
            onBannerClick = { onBannerAnnounceClick(service, context, it) },
            onBannerDismiss = { text -> onBannerDismiss(service, context, scope, dismissedState, bannerAnnounceDataStorage, dismissKey, text) },
        )
    }
}

// ── BANNER HELPERS ────────────────────────────────────────────────────────────

private fun onBannerDismiss(
    service: AnalyticService,
    context: WidgetContext,
    scope: CoroutineScope,
    state: MutableState<Boolean?>,
    storage: BannerAnnounceDataStorage,
    key: String,
    text: String,
) {
    // The flag is set before the write starts, so the banner disappears on this frame even though
    // storage.dismiss finishes later in the coroutine.
    state.value = true
    scope.launch { storage.dismiss(key) }
    // The bannerId in the event is whatever text the painter passed to onBannerDismiss, while
    // storage is keyed by the composite dismiss key.
    service.post(BannerAnnounceCloseClickEvent(screen = context.analyticsScreenName(), bannerId = text))
}


// Banner announce handlers and the promo project widget host,
// which shows a project's favorite state, its episodes and its auth dialog.
// Helpers used below and declared elsewhere in this file:
// fun WidgetContext.analyticsScreenName(): String
// fun setBannerAnnounceClosed(state: MutableState<Boolean>, value: Boolean)
// fun openUrl(url: String), with String.normalizedPromoProjectUrl()
// fun openProject(widgetHostState: WidgetHostState, item: WidgetItemEntity.PromoProjectItemEntity)
// fun readFavorite(state: MutableState<Boolean>): Boolean
// fun readFavoriteLoading(state: MutableState<Boolean>): Boolean
// fun readAuthDialog(state: MutableState<Boolean>): Boolean
// fun setAuthDialogVisible(state: MutableState<Boolean>, value: Boolean)
// fun onPromoButtonClick, onPromoFavoriteClick, onPromoEpisodeClick, onPromoWidgetShown
// suspend fun requestFavoriteAuth (RequestFavoriteAuth.kt)
private fun isBannerAnnounceClosed(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writing the MutableState triggers recomposition in any composable that read it.
 */
private fun setBannerAnnounceClosed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * These readers return the current value; when called during composition, as in
 * PromoProjectWidgetHost, the read subscribes that scope to later changes.
 */
private fun readFavorite(state: MutableState<Boolean>): Boolean = state.value

private fun readFavoriteLoading(state: MutableState<Boolean>): Boolean = state.value

private fun readAuthDialog(state: MutableState<Boolean>): Boolean = state.value

private fun setAuthDialogVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A blank clickUrl makes the tap a no-op: no event is posted and no deeplink is set. Otherwise the
 * URL is both the event value and the deeplink, unmodified.
 */
private fun onBannerAnnounceClick(
    analyticService: AnalyticService,
    context: WidgetContext,
    item: WidgetItemEntity.BannerAnnounceItemEntity,
) {
    if (item.clickUrl.isNotBlank()) {
        analyticService.post(
            BannerAnnounceOpenClickEvent(
                screen = context.analyticsScreenName(),
                eventValue = item.clickUrl,
                bannerId = item.id,
            ),
        )
        DeeplinkHandler.setDeeplink(item.clickUrl)
    }
}

/**
 * Posts the close event with clickId, flips the closed flag at once and persists the dismissal in
 * the given scope. Unlike onBannerDismiss, the storage key here is the raw bannerId rather than a
 * composite page and widget key.
 */
private fun onBannerAnnounceClose(
    analyticService: AnalyticService,
    context: WidgetContext,
    scope: CoroutineScope,
    isClosed: MutableState<Boolean>,
    storage: BannerAnnounceDataStorage,
    bannerId: String,
    clickId: String,
) {
    analyticService.post(
        BannerAnnounceCloseClickEvent(
            screen = context.analyticsScreenName(),
            bannerId = clickId,
        ),
    )
    setBannerAnnounceClosed(isClosed, true)
    scope.launch {
        storage.dismiss(bannerId)
    }
}

/**
 * Draws a promo project card with favorite toggling, episode and button actions, and an auth
 * dialog for guests. Three Compose flags are shared with the helpers below: isFavorite,
 * isFavoriteLoading and showAuthDialog. FavoriteEventBus keeps isFavorite in step with changes
 * made elsewhere, and onHalfVisible reports the impression.
 */
@Composable
fun PromoProjectWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isForeground: Boolean,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    authorizationService: AuthorizationService = koinInject(),
    favoriteUseCase: FavoriteUseCase = koinInject(),
    favoriteEventBus: FavoriteEventBus = koinInject(),
    postAuthActionQueue: PostAuthActionQueue = koinInject(),
    analyticService: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // As with the banner, only a PromoProjectItemEntity in first position is shown; anything else
    // ends the host.
    val item = content.items.firstOrNull() as? WidgetItemEntity.PromoProjectItemEntity
        ?: return
    val scope = rememberCoroutineScope()
    // item.isFavorite is a key, so reloaded content with a different server value resets the local
    // flag to it; the loading and dialog flags below reset only when the project changes.
    val isFavorite = remember(item.projectId, item.isFavorite) { mutableStateOf(item.isFavorite) }
    val isFavoriteLoading = remember(item.projectId) { mutableStateOf(false) }
    val showAuthDialog = remember(item.projectId) { mutableStateOf(false) }

    // Restarts collection when the project or the remembered favorite state changes. Only an entry
    // for this project updates the state, and it also ends the loading spinner. Projects missing
    // from the map leave both flags untouched.
    LaunchedEffect(item.projectId, isFavorite) {
        favoriteEventBus.states.collect { states ->
            states[item.projectId]?.let { favorite ->
                isFavorite.value = favorite
                isFavoriteLoading.value = false
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The loading flag is what is passed as isNew. Cover taps send the item's clickUrl through
        // normalizedPromoProjectUrl before the deeplink, unlike button URLs, which go out as they
        // are.
        WidgetPainter.PromoProject(
            isVisible = isForeground,
            widgetEntity = content,
            imageLoader = imageLoader,
            isFavorite = readFavorite(isFavorite),
            isNew = readFavoriteLoading(isFavoriteLoading),
            onCoverClick = { clickedItem ->
                openUrl(clickedItem.clickUrl.normalizedPromoProjectUrl())
            },
            onButtonClick = { button ->
                onPromoButtonClick(
                    analyticService = analyticService,
                    widgetContext = context,
                    item = item,
                    widget = content,
                    widgetHostState = widgetHostState,
                    button = button,
                )
            },
            onFavoriteClick = {
                onPromoFavoriteClick(
                    analyticService = analyticService,
                    widgetContext = context,
                    item = item,
                    widget = content,
                    authorizationService = authorizationService,
                    isFavoriteLoading = isFavoriteLoading,
                    scope = scope,
                    favoriteUseCase = favoriteUseCase,
                    isFavorite = isFavorite,
                    favoriteEventBus = favoriteEventBus,
                    widgetHostState = widgetHostState,
                    isAuthRequested = showAuthDialog,
                )
            },
            onEpisodeClick = { seriesIndex, episode ->
                onPromoEpisodeClick(
                    analyticService = analyticService,
                    widgetContext = context,
                    item = item,
                    widget = content,
                    widgetHostState = widgetHostState,
                    index = seriesIndex,
                    episode = episode,
                )
            },
            onOpenProject = { openProject(widgetHostState, item) },
            onHalfVisible = {
                onPromoWidgetShown(
                    analyticService = analyticService,
                    widgetContext = context,
                    item = item,
                    widget = content,
                )
            },
        )
    }

    // The dialog is part of this composition only while showAuthDialog is true; cancel and outside
    // dismissal both clear the flag and do nothing else.
    if (readAuthDialog(showAuthDialog)) {
        AuthDialog(
            title = stringResource(R.string.project_screen_auth_dialog_title),
            subtitle = stringResource(R.string.project_screen_auth_dialog_subtitle),
            onCancelClick = { setAuthDialogVisible(showAuthDialog, false) },
            onAuthClick = {
                scope.launch {
                    // Runs in the host's coroutine scope and receives the post-auth queue, the
                    // item, the host state and the dialog flag.
                    requestFavoriteAuth(
                        queue = postAuthActionQueue,
                        item = item,
                        widgetHostState = widgetHostState,
                        isShowAuthDialog = showAuthDialog,
                    )
                }
            },
            onDismissDialog = { setAuthDialogVisible(showAuthDialog, false) },
        )
    }
}


// The "see also" host: it resolves the widget content, then draws the see-also section with
// click handlers for the whole list and for individual tiles.

@Composable
internal fun SeeAlsoWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    visible: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The "all" action posts ProjectSeeAlsoAllClickEvent with the context's screenTitle or ""
        // and switches to the Catalog tab.
        WidgetPainter.SeeAlso(
            isVisible = visible,
            widgetEntity = content,
            onAllProjectClick = remember(service, context, widgetHostState) {
                {
                    service.post(ProjectSeeAlsoAllClickEvent(context.screenTitle.orEmpty()))
                    widgetHostState.navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                }
            },
            onProjectClick = remember(service, widgetHostState) {
                { item, _ ->
                    service.post(ProjectSeeAlsoTileClickEvent(item.title.orEmpty()))
                    // A tile tap posts the tile title, or "" when it is null, and opens that
                    // project; the painter's index is ignored.
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.Project(
                            projectId = item.projectId,
                        ),
                    )
                }
            },
        )
    }
}


/**
 * Shows the stories widget, keeps its stories sorted (viewed ones moved to the end on the
 * main screen) and opens the story detail screen on a tile click.
 */
@Composable
internal fun StoryWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    showTiles: Boolean,
    loader: ImageLoader = koinInject(),
    viewedStoriesEventBus: ViewedStoriesEventBus = koinInject(),
    service: AnalyticService = koinInject(),
    modifier: Modifier = Modifier,
) {
    // Only on the MAIN screen type are seen stories moved to the end; elsewhere the server order
    // is kept.
    val standardEntity = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    val shouldMoveViewedStoriesToEnd = context.screenType == ScreenType.MAIN
    // Held in a MutableState so the viewed-story collector can replace the list in place; keyed so
    // new content or a screen change rebuilds it from the server list.
    val sortedStories = remember(standardEntity, shouldMoveViewedStoriesToEnd) {
        mutableStateOf(standardEntity.items.sortedStoriesForWidget(shouldMoveViewedStoriesToEnd))
    }
    val sorted = sortedStories.value
    // Reading sortedStories.value into sorted above makes the list a key here, so each re-sort
    // yields a new copied entity for the painter.
    val storyEntity = remember(standardEntity, sorted) {
        standardEntity.copy(items = sortedStories.value)
    }

    // Collection restarts with new content or a new flag, so the collector always re-sorts the
    // items of the widget that is showing.
    LaunchedEffect(standardEntity, viewedStoriesEventBus, shouldMoveViewedStoriesToEnd) {
        viewedStoriesEventBus.events.collect(
            StoryViewedCollector(
                widget = standardEntity,
                moveViewedStoriesToEnd = shouldMoveViewedStoriesToEnd,
                storyItems = sortedStories,
            ),
        )
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The event position is one-based: the third tile, index 2, is sent as 3. Detail args are
        // built at tap time from the current sorted list, dropping non-story items.
        val onClick: (Int, WidgetItemEntity.StoriesItemEntity) -> Unit =
            remember(service, widgetHostState, sortedStories) {
                { index, story ->
                    service.post(WhatsViewTileClickEvent(story.title, index + 1))
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.StoryDetail(
                            StoryDetailArgs(
                                initialStoryId = story.id,
                                stories = sortedStories.value.mapNotNull { it.toStoryPreviewArgs() },
                            ),
                        ),
                    )
                }
            }
        WidgetPainter.Stories(
            showTiles,
            storyEntity,
            loader,
            onClick,
        )
    }
}

/** Re-sorts the widget's stories whenever the viewed stories change. */
private class ViewedStoriesCollector(
    private val entity: WidgetEntity,
    private val shouldMoveViewedStoriesToEnd: Boolean,
    private val sortedStories: MutableState<List<WidgetItemEntity>>,
) : FlowCollector<Map<String, ViewedStoryEvent>> {
    /**
     * The emitted map is not read; each emission re-sorts the entity's own items with the stored
     * flag and writes the result into the shared state.
     */
    override suspend fun emit(value: Map<String, ViewedStoryEvent>) {
        sortedStories.value = entity.items.sortedStoriesForWidget(
            moveViewedStoriesToEnd = shouldMoveViewedStoriesToEnd,
        )
    }
}

/**
 * Returns null for anything that is not a StoriesItemEntity. A story with no project still yields
 * args, with every project field set to "", and isSeeAllStories becomes isViewed.
 */
fun WidgetItemEntity.toStoryPreviewArgs(): StoryPreviewArgs? {
    val story = this as? WidgetItemEntity.StoriesItemEntity ?: return null
    val project = story.project

    return StoryPreviewArgs(
        id = story.id,
        updatedAt = story.updatedAt,
        background = story.background,
        backgroundCircle = story.backgroundCircle,
        project = StoryProjectArgs(
            id = project?.id.orEmpty(),
            title = project?.title.orEmpty(),
            verticalPoster = project?.verticalPoster.orEmpty(),
            minAge = project?.minAge.orEmpty(),
        ),
        amount = story.amount,
        isViewed = story.isSeeAllStories,
    )
}


/**
 * sortedWith is stable and false sorts before true, so [A seen, B, C seen] becomes [B, A, C], with
 * the relative order kept within each group. With the flag off, the same list instance comes back
 * unchanged.
 */
private fun List<WidgetItemEntity>.sortedStoriesForWidget(
    moveViewedStoriesToEnd: Boolean,
): List<WidgetItemEntity> {
    if (!moveViewedStoriesToEnd) return this

    // "See all" stories go after the regular ones
    return sortedWith(
        compareBy<WidgetItemEntity> {
            (it as? WidgetItemEntity.StoriesItemEntity)?.isSeeAllStories ?: false
        },
    )
}

/**
 * Marks each story seen by copying it with isSeeAllStories = true when its viewed event covers the
 * story's updatedAt and amount, leaves other items as they are, then applies the usual sort.
 * Example: an event for id "s1" that covers the current version turns s1 seen, and on MAIN moves
 * it after the unseen stories.
 */
internal fun List<WidgetItemEntity>.markStoriesViewed(
    viewedStories: Map<String, ViewedStoryEvent>,
    moveViewedStoriesToEnd: Boolean,
): List<WidgetItemEntity> {
    val markedStories = map { story ->
        if (story !is WidgetItemEntity.StoriesItemEntity) {
            story
        } else {
            val viewedEvent = viewedStories[story.id]
            // A story counts as seen only if the viewed event covers its current version
            if (viewedEvent != null && viewedEvent.covers(story.updatedAt, story.amount)) {
                story.copy(isSeeAllStories = true)
            } else {
                story
            }
        }
    }
    return markedStories.sortedStoriesForWidget(moveViewedStoriesToEnd)
}


/**
 * Thin wrapper so promo URLs use the same DeeplinkHandler path as the other widgets.
 */
private fun openUrl(url: String) {
    DeeplinkHandler.setDeeplink(url)
}

// Prefers the pack track id, then the hub id, then the episode's own id.
private fun openEpisode(
    widgetHostState: WidgetHostState,
    episode: PromoProjectEpisodeEntity,
) {
    // The fallback chain means an episode with neither a pack track id nor a hub id is opened by
    // its own id.
    widgetHostState.navigationState.openPlayer(
        episode.packTrackId?.toString() ?: episode.hubId?.toString() ?: episode.id,
        false,
    )
}

private fun openProject(
    widgetHostState: WidgetHostState,
    item: WidgetItemEntity.PromoProjectItemEntity,
) {
    widgetHostState.navigationState.navigateTo(AppRoute.Project(item.projectId))
}

// Toggles the favorite flag for authorized users, otherwise asks for authorization.
private fun handleFavoriteClick(
    authorizationService: AuthorizationService,
    scope: CoroutineScope,
    isFavoriteLoading: MutableState<Boolean>,
    favoriteUseCase: FavoriteUseCase,
    item: WidgetItemEntity.PromoProjectItemEntity,
    isFavorite: MutableState<Boolean>,
    favoriteEventBus: FavoriteEventBus,
    widgetHostState: WidgetHostState,
    isAuthRequested: MutableState<Boolean>,
) {
    // Guests never reach the use case: the only effect for them is the auth request flag, which
    // shows the dialog in PromoProjectWidgetHost.
    if (authorizationService.isAuth()) {
        // While a request is running, further taps are dropped so one tap produces at most one add
        // or delete.
        if (isFavoriteLoading.value) {
            return
        }
        scope.launch {
            isFavoriteLoading.value = true
            // Worked example: isFavorite true gives newValue false and a deleteFavorite call;
            // false gives newValue true and addFavorite.
            val newValue = !isFavorite.value
            val result = if (isFavorite.value) {
                favoriteUseCase.deleteFavorite(item.projectId)
            } else {
                favoriteUseCase.addFavorite(item.projectId)
            }
            // On success the local flag, the bus and the host state all get the same value; if the
            // bus then emits this project, the collector in the host writes those values again.
            result.onSuccess {
                isFavorite.value = newValue
                isFavoriteLoading.value = false
                favoriteEventBus.publish(item.projectId, newValue)
                widgetHostState.onFavoriteActionSuccess(newValue)
            }
            // A failure only ends loading, so the heart keeps its previous state.
            result.onFailure {
                isFavoriteLoading.value = false
            }
        }
        return
    }
    isAuthRequested.value = true
}

/**
 * Maps the three known screen types to fixed names and any other ScreenType to "". These strings
 * match analyticsScreenName for the same types.
 */
private fun promoScreenName(widgetContext: WidgetContext): String =
    when (widgetContext.screenType as ScreenType) {
        ScreenType.MAIN -> "main"
        ScreenType.PROJECT_DETAIL -> "project"
        ScreenType.CATALOG -> "catalog"
        else -> ""
    }

/**
 * Dispatches on button type. VIEW opens the button URL or the project, and PROMO opens the URL,
 * the first episode, or the project. UNKNOWN does nothing and posts no event.
 */
private fun onPromoButtonClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    widgetHostState: WidgetHostState,
    button: PromoProjectButtonEntity,
) {
    when (button.type) {
        PromoButtonType.VIEW -> {
            analyticService.post(
                ClickButtonWatchPromoWidgetEvent(
                    promoScreenName(widgetContext),
                    item.projectId,
                    widget.title,
                    button.title,
                    button.subtitle,
                    button.url,
                ),
            )
            // isBlank treats whitespace-only URLs as missing, so they fall back to the project
            // screen.
            if (!button.url.isBlank()) {
                openUrl(button.url)
            } else {
                openProject(widgetHostState, item)
            }
        }
        PromoButtonType.PROMO -> {
            analyticService.post(
                ClickButtonTrailerPromoWidgetEvent(
                    promoScreenName(widgetContext),
                    item.projectId,
                    widget.title,
                    button.title,
                    button.subtitle,
                    button.url,
                ),
            )
            if (!button.url.isBlank()) {
                openUrl(button.url)
            } else {
                // With no URL, the trailer action plays the first listed episode; an empty episode
                // list falls back to the project screen.
                val episode = item.episodes.firstOrNull()
                if (episode == null) {
                    openProject(widgetHostState, item)
                } else {
                    openEpisode(widgetHostState, episode)
                }
            }
        }
        PromoButtonType.UNKNOWN -> Unit
    }
}

/**
 * The favorite tap event is posted before the auth check, so it is recorded for guests as well as
 * for users who reach the toggle.
 */
private fun onPromoFavoriteClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    authorizationService: AuthorizationService,
    scope: CoroutineScope,
    isFavoriteLoading: MutableState<Boolean>,
    favoriteUseCase: FavoriteUseCase,
    isFavorite: MutableState<Boolean>,
    favoriteEventBus: FavoriteEventBus,
    widgetHostState: WidgetHostState,
    isAuthRequested: MutableState<Boolean>,
) {
    analyticService.post(
        ClickButtonFavoritePromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            widget.title,
        ),
    )
    handleFavoriteClick(
        authorizationService,
        scope,
        isFavoriteLoading,
        favoriteUseCase,
        item,
        isFavorite,
        favoriteEventBus,
        widgetHostState,
        isAuthRequested,
    )
}

private fun onPromoEpisodeClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    widgetHostState: WidgetHostState,
    index: Int,
    episode: PromoProjectEpisodeEntity,
) {
    // The episode field prefers packTrackId over id and, unlike openEpisode, skips hubId. The
    // position is one-based text, so index 0 is sent as "1".
    analyticService.post(
        ClickToEpisodePromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            episode.packTrackId?.toString() ?: episode.id,
            (index + 1).toString(),
            widget.title,
        ),
    )
    openEpisode(widgetHostState, episode)
}

/**
 * Posts the impression event with the screen name, project id and widget title each time the
 * painter calls onHalfVisible.
 */
private fun onPromoWidgetShown(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
) {
    analyticService.post(
        SuccessViewPromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            widget.title,
        ),
    )
}

/**
 * A ScreenType value maps to its fixed name, or "" for the others; any other value of screenType
 * goes out through its toString.
 */
private fun WidgetContext.analyticsScreenName(): String =
    when (val type = screenType) {
        is ScreenType -> when (type) {
            ScreenType.MAIN -> "main"
            ScreenType.PROJECT_DETAIL -> "project"
            ScreenType.CATALOG -> "catalog"
            else -> ""
        }
        else -> type.toString()
    }

/**
 * Blank blockId and parentScreenName are left out. Example: MAIN with blockId "b1" and blank
 * parent gives "main:b1". An unmapped ScreenType keeps its "" segment, so the same block gives
 * ":b1".
 */
private fun WidgetContext.bannerAnnounceDismissPageKey(): String =
    listOfNotNull(
        analyticsScreenName(),
        blockId?.takeIf { it.isNotBlank() },
        parentScreenName?.takeIf { it.isNotBlank() },
    ).joinToString(":")

/**
 * Blank page keys and banner ids are skipped, and so is a null cache key, so the result joins only
 * the parts that are present.
 */
private fun WidgetEntity.bannerAnnounceDismissKey(pageKey: String, bannerId: String): String =
    listOfNotNull(
        pageKey.takeIf { it.isNotBlank() },
        widgetCacheKey(),
        bannerId.takeIf { it.isNotBlank() },
    ).joinToString(":")

// Adds an https scheme when the URL has none.
private fun String.normalizedPromoProjectUrl(): String {
    // Trims before checking, so surrounding spaces never reach the deeplink and a whitespace-only
    // input returns "".
    val trimmed = trim()
    if (trimmed.isBlank()) {
        return ""
    }
    return if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
        "https://$trimmed"
    } else {
        trimmed
    }
}
