package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_data_storage.BannerAnnounceDataStorage
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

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
    val scope = rememberCoroutineScope()

    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Only the first item is used, and nothing renders unless it is a banner.
    val item = content.items.firstOrNull() as? WidgetItemEntity.BannerAnnounceItemEntity ?: return

    // The key combines page, widget and item id. Dismissing on one page leaves other pages alone,
    // and a new item id shows the banner again.
    val dismissKey = remember(pageKey, widgetCacheKey(content), item.id) {
        bannerAnnounceDismissKey(content, pageKey, item.id)
    }

    // null = ещё не загружено; true = баннер скрыт
    val dismissedState = remember(dismissKey) { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(dismissKey) {
        dismissedState.value = bannerAnnounceDataStorage.isDismissed(dismissKey)
    }

    // The banner shows only once storage has confirmed it is not dismissed. Both the unloaded null
    // state and true hide it, so a dismissed banner never flashes on screen while the read is
    // pending.
    if (dismissedState.value != false) return

    Box(modifier = modifier) {
        WidgetPainter.BannerAnnounce(
            compact = compact,
            highlighted = highlighted,
            content = content,
            loader = loader,
            onItemClick = { onBannerItemClick(service, context, it) },
            onDismiss = { text -> onBannerDismiss(service, context, scope, dismissedState, bannerAnnounceDataStorage, dismissKey, text) },
        )
    }
}

// ── BANNER HELPERS ────────────────────────────────────────────────────────────

private fun onBannerItemClick(
    service: AnalyticService,
    context: WidgetContext,
    item: WidgetItemEntity.BannerAnnounceItemEntity,
) {
    service.sendItemClick(context, item)
    // The exit event is sent only for close-app actions, before the URL opens.
    if (item.action.isCloseAppAction()) {
        service.sendWidgetsExitButtonClick(context, item.action.analyticsNameOrNull())
    }
    openUrlFromAnywhere(item.action)
}

private fun onBannerDismiss(
    service: AnalyticService,
    context: WidgetContext,
    scope: CoroutineScope,
    state: MutableState<Boolean?>,
    storage: BannerAnnounceDataStorage,
    key: String,
    text: String,
) {
    // Hide the banner at once, before the asynchronous storage write finishes.
    state.value = true
    scope.launch { storage.dismiss(key) }
    service.sendWidgetsBannerExitButtonClick(context, text)
}
