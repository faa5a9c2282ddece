/*
 * Picks the host composable for one widget from its content type and forwards the widget, its
 * context, the shared host state, visibility and modifier. Content types without their own branch
 * fall back to a check on the first item, and a widget that matches nothing renders nothing.
 */
package com.eltedor.domashniy.presentation.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.presentation.widgets.continueWatching.ContinueWatchingWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.MainSliderWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.MiniSliderWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.NowOnlineWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.TopProjectsWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.NewVideosWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.CollectionWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.CompilationWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.OnAirSoonWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.FavoritesWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.BannerAnnounceWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.PromoProjectWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.StoryWidgetHost
import com.eltedor.domashniy.presentation.widgets.standard.SeeAlsoWidgetHost
import com.eltedor.domashniy.presentation.widgets.stories.StoriesProjectsWidgetHost

@Composable
internal fun WidgetSlot(
    widget: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isVisible: Boolean,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
) {
    // The branch depends only on contentType, so each widget goes to the host for its declared
    // type whatever its items hold. The final fallback looks only at items.firstOrNull(). An empty
    // items list, or a first item that is not a ProjectSeeAlsoItemEntity, therefore renders
    // nothing.
    when (widget.contentType) {
        ContentType.MAIN_SLIDER -> MainSliderWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.MINI_SLIDER -> MiniSliderWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        // The safe cast means a continue-watching widget that is not a
        // ContinueWatchingCommonWidgetEntity renders nothing rather than throwing.
        ContentType.COMMON_CONTINUE_WATCHING -> (widget as? ContinueWatchingCommonWidgetEntity)?.let {
            // This host takes isVisible before widgetHostState, unlike most branches, so keep the
            // argument order when editing the call.
            ContinueWatchingWidgetHost(it, context, isVisible, widgetHostState, modifier)
        }
        ContentType.NOW_ONLINE -> NowOnlineWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.TOP_PROJECTS -> TopProjectsWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.MAIN_NEW_VIDEOS -> NewVideosWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.COLLECTION_LIST -> CollectionWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.PROJECTS_COMPILATION -> CompilationWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.ON_AIR_SOON -> OnAirSoonWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        ContentType.FAVORITES_MAIN -> FavoritesWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        // Only the banner host receives isCompact, and every other branch ignores it.
        ContentType.BANNER_ANNOUNCE -> BannerAnnounceWidgetHost(widget, context, widgetHostState, isVisible, isCompact, modifier)
        ContentType.PROMO_PROJECT -> PromoProjectWidgetHost(widget, context, widgetHostState, isVisible, modifier)
        // This host also takes isVisible before widgetHostState, the same order as the
        // continue-watching call.
        ContentType.STORIES_PROJECTS -> StoriesProjectsWidgetHost(widget, context, isVisible, widgetHostState, modifier)
        // modifier is passed by name, so it binds to the host's modifier parameter whatever its
        // position.
        ContentType.STORIES -> StoryWidgetHost(widget, context, widgetHostState, isVisible, modifier = modifier)
        else -> when (widget.items.firstOrNull()) {
            is WidgetItemEntity.ProjectSeeAlsoItemEntity ->
                SeeAlsoWidgetHost(widget, context, widgetHostState, isVisible, modifier)
            else -> Unit
        }
    }
}
