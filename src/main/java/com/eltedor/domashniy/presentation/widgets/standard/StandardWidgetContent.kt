package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCase
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey
import io.sentry.android.core.SentryLogcatAdapter
import org.koin.compose.koinInject

/**
 * Resolves nested content for non-banner widgets. Returns cached content, or the descriptor itself when it
 * already has items; a descriptor without items but with a widget URL is loaded from the remote source.
 */
@Composable
fun rememberStandardWidgetContent(
    descriptor: WidgetEntity,
    widgetHostState: WidgetHostState,
    loader: LoadRemoteWidgetUseCase = koinInject(),
): WidgetEntity? {
    // Cached content wins over the descriptor's own items. With neither, this returns null.
    val cacheKey = descriptor.widgetCacheKey()
    val content = widgetHostState.contentCache[cacheKey]
        ?: descriptor.takeIf { it.items.isNotEmpty() }
    val refreshVersion = widgetHostState.refreshVersion
    // Keyed on refreshVersion as well, so a refresh restarts the load for the same cache key.
    LaunchedEffect(cacheKey, refreshVersion) {
        // Descriptors that already carry items, or have no widget URL, are never fetched.
        if (descriptor.items.isEmpty() && descriptor.widgetUrl.isNotBlank()) {
            widgetHostState.contentCache.loadOrRefresh(
                cacheKey,
                widgetHostState.refreshVersion,
                widgetHostState.contentScope,
            ) {
                // A failed load is logged under the content type name and yields null instead of
                // throwing out of the effect.
                runCatching { loader.loadWidget(descriptor) }
                    .onFailure { SentryLogcatAdapter.e(descriptor.contentType.name, it.message, it) }
                    .getOrNull()
            }
        }
    }
    return content
}
