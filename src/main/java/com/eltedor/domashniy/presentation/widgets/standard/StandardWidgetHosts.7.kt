package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import coil3.ImageLoader
import com.eltedor.domashniy.R
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.postauth.PostAuthActionQueue
import com.eltedor.domashniy.domashniy_compose.components.dialogs.AuthDialog
import com.eltedor.domashniy.domashniy_data_storage.BannerAnnounceDataStorage
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce.BannerAnnounceCloseClickEvent
import com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce.BannerAnnounceOpenClickEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

// Banner announce handlers and the promo project widget host,
// which shows a project's favorite state, its episodes and its auth dialog.
// Helpers used below and declared elsewhere in this file:
// fun WidgetContext.analyticsScreenName(): String
// fun setBannerAnnounceClosed(state: MutableState<Boolean>, value: Boolean)
// fun openPromoProjectUrl(url: String)
// fun openPromoProject(widgetHostState: WidgetHostState, item: WidgetItemEntity.PromoProjectItemEntity)
// fun readFavorite(state: MutableState<Boolean>): Boolean
// fun readFavoriteLoading(state: MutableState<Boolean>): Boolean
// fun readAuthDialog(state: MutableState<Boolean>): Boolean
// fun setAuthDialogVisible(state: MutableState<Boolean>, value: Boolean)
// fun onPromoButtonClick(analyticService: AnalyticService, context: WidgetContext, item: WidgetItemEntity.PromoProjectItemEntity, content: WidgetEntity, scope: BoxScope, widgetHostState: WidgetHostState, button: PromoProjectButtonEntity)
// fun onFavoriteClick(analyticService: AnalyticService, context: WidgetContext, item: WidgetItemEntity.PromoProjectItemEntity, content: WidgetEntity, authorizationService: AuthorizationService, scope: CoroutineScope, isFavoriteLoading: MutableState<Boolean>, favoriteUseCase: FavoriteUseCase, isFavorite: MutableState<Boolean>, favoriteEventBus: FavoriteEventBus, widgetHostState: WidgetHostState, showAuthDialog: MutableState<Boolean>, clickedItem: WidgetItemEntity.PromoProjectItemEntity)
// fun onEpisodeClick(analyticService: AnalyticService, context: WidgetContext, item: WidgetItemEntity.PromoProjectItemEntity, content: WidgetEntity, widgetHostState: WidgetHostState, seriesIndex: Int, episode: PromoProjectEpisodeEntity)
// fun onProjectClick(analyticService: AnalyticService, context: WidgetContext, item: WidgetItemEntity.PromoProjectItemEntity, content: WidgetEntity)
// fun onAuthConfirm(scope: CoroutineScope, postAuthActionQueue: PostAuthActionQueue, item: WidgetItemEntity.PromoProjectItemEntity, widgetHostState: WidgetHostState, showAuthDialog: MutableState<Boolean>)
private fun isBannerAnnounceClosed(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Opens the banner's deeplink and records the open click.
 */
private fun onBannerAnnounceClick(
    analyticService: AnalyticService,
    context: WidgetContext,
    item: WidgetItemEntity.BannerAnnounceItemEntity,
) {
    // A blank URL makes the click a no-op, with no analytics event and no deeplink.
    if (item.clickUrl.isNotBlank()) {
        analyticService.post(
            BannerAnnounceOpenClickEvent(
                screen = context.analyticsScreenName(),
                link = item.clickUrl,
                bannerId = item.id,
            ),
        )
        // The analytics event is posted before the deeplink is handed off.
        DeeplinkHandler.setDeeplink(item.clickUrl)
    }
}

/**
 * Marks the banner closed for this session at once, then persists its shown state by banner id.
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
    // The close event uses clickId as its link value, not the banner's click URL.
    analyticService.post(
        BannerAnnounceCloseClickEvent(
            screen = context.analyticsScreenName(),
            link = clickId,
        ),
    )
    setBannerAnnounceClosed(isClosed, true)
    // The banner is hidden locally before the storage write starts, so it disappears without
    // waiting for persistence.
    scope.launch {
        storage.saveAnnounceShownState(bannerId)
    }
}

/**
 * Hosts a single promo project widget. It keeps local favorite, loading and auth-dialog state per
 * project and syncs favorites from the shared event bus.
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
    // Nothing is drawn while the content is unavailable.
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Only the first item is shown. If it is not a promo project, the host renders nothing.
    val item = content.items.firstOrNull() as? WidgetItemEntity.PromoProjectItemEntity
        ?: return
    val scope = rememberCoroutineScope()
    // Keyed on both the project and the incoming favorite flag, so a new value from the item
    // replaces any local toggle, while recompositions with the same item keep it.
    val isFavorite = remember(item.projectId, item.isFavorite) { mutableStateOf(item.isFavorite) }
    // Keyed only on the project, so the loading flag resets when the widget switches to another
    // project.
    val isFavoriteLoading = remember(item.projectId) { mutableStateOf(false) }
    val showAuthDialog = remember(item.projectId) { mutableStateOf(false) }

    // Restarts collection when the project changes. Only an entry for this project updates the
    // state, and it also ends the loading spinner. Projects missing from the map leave both flags
    // untouched.
    LaunchedEffect(item.projectId) {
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
        // onButtonClick receives this Box's BoxScope, while onFavoriteClick gets the composition's
        // coroutine scope.
        WidgetPainter.PromoProject(
            isForeground = isForeground,
            content = content,
            loader = imageLoader,
            isFavorite = readFavorite(isFavorite),
            isFavoriteLoading = readFavoriteLoading(isFavoriteLoading),
            onUrlClick = { clickedItem ->
                openPromoProjectUrl(clickedItem.clickUrl)
            },
            onButtonClick = { button ->
                onPromoButtonClick(
                    analyticService = analyticService,
                    context = context,
                    item = item,
                    content = content,
                    scope = this,
                    widgetHostState = widgetHostState,
                    button = button,
                )
            },
            onFavoriteClick = { clickedItem ->
                onFavoriteClick(
                    analyticService = analyticService,
                    context = context,
                    item = item,
                    content = content,
                    authorizationService = authorizationService,
                    isFavoriteLoading = isFavoriteLoading,
                    scope = scope,
                    favoriteUseCase = favoriteUseCase,
                    isFavorite = isFavorite,
                    favoriteEventBus = favoriteEventBus,
                    widgetHostState = widgetHostState,
                    showAuthDialog = showAuthDialog,
                    clickedItem = clickedItem,
                )
            },
            onEpisodeClick = { seriesIndex, episode ->
                onEpisodeClick(
                    analyticService = analyticService,
                    context = context,
                    item = item,
                    content = content,
                    widgetHostState = widgetHostState,
                    seriesIndex = seriesIndex,
                    episode = episode,
                )
            },
            onProjectClick = { openPromoProject(widgetHostState, item) },
            onOpenProjectClick = {
                onProjectClick(
                    analyticService = analyticService,
                    context = context,
                    item = item,
                    content = content,
                )
            },
        )
    }

    // Composed after the Box and only while the flag is set. Both the plain auth click and
    // dismissal just hide the dialog. Only the native auth path goes through onAuthConfirm with
    // the post-auth queue.
    if (readAuthDialog(showAuthDialog)) {
        AuthDialog(
            title = stringResource(R.string.project_screen_auth_dialog_title),
            subtitle = stringResource(R.string.project_screen_auth_dialog_subtitle),
            onAuthClick = { setAuthDialogVisible(showAuthDialog, false) },
            onNativeAuthClick = {
                onAuthConfirm(
                    scope = scope,
                    postAuthActionQueue = postAuthActionQueue,
                    item = item,
                    widgetHostState = widgetHostState,
                    showAuthDialog = showAuthDialog,
                )
            },
            onDismiss = { setAuthDialogVisible(showAuthDialog, false) },
        )
    }
}
