/*
 * Offers one composable entry point per kind of widget, and each one hands its data, image loader
 * and click callbacks to a single dedicated Ui view composable from the widget subpackages. Data
 * flows one way: the caller passes a widget entity in, and user actions come back out through the
 * callback lambdas, which are handed over without wrapping. The object holds no state, so its
 * methods need no call order and can be called from any composition. Most methods take a generic
 * isVisible flag and pass it on under the target view's own parameter name, so each target view
 * decides what it means.
 */
package com.eltedor.domashniy.presentation.common.components.widgets

import androidx.compose.runtime.Composable
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.presentation.common.components.storiesFastSerials.UiWidgetStoriesFastSerials
import com.eltedor.domashniy.presentation.common.components.widgets.bannerAnnounce.UiWidgetBannerAnnounceView
import com.eltedor.domashniy.presentation.common.components.widgets.collections.UiWidgetCollectionView
import com.eltedor.domashniy.presentation.common.components.widgets.compilation.UiWidgetProjectCompilation
import com.eltedor.domashniy.presentation.common.components.widgets.continueWatching.UiWidgetContinueWatchingView
import com.eltedor.domashniy.presentation.common.components.widgets.favorites.UiWidgetProjectFavorites
import com.eltedor.domashniy.presentation.common.components.widgets.mini_slider.UiWidgetMiniSlider
import com.eltedor.domashniy.presentation.common.components.widgets.newVideos.UiWidgetNewVideosView
import com.eltedor.domashniy.presentation.common.components.widgets.nowOnline.UiWidgetNowOnline
import com.eltedor.domashniy.presentation.common.components.widgets.onAirSoon.UiWidgetOnAirSoon
import com.eltedor.domashniy.presentation.common.components.widgets.promoProject.UiWidgetPromoProjectView
import com.eltedor.domashniy.presentation.common.components.widgets.seeAlso.UiWidgetSeeAlsoView
import com.eltedor.domashniy.presentation.common.components.widgets.slider.UiWidgetSliderView
import com.eltedor.domashniy.presentation.common.components.widgets.stories.UiWidgetStoriesView
import com.eltedor.domashniy.presentation.common.components.widgets.topProjects.UiWidgetTopProjectsView

/**
 * Stateless singleton used as a namespace. Adding a widget kind means adding a method here that
 * delegates to that widget's view.
 */
object WidgetPainter {
    /**
     * Delegates the main slider. The click callback receives the tapped main slider item together
     * with an Int.
     */
    @Composable
    fun Slider(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onProjectClick: (WidgetItemEntity.MainSliderItemEntity, Int) -> Unit
    ) {
        // isVisible becomes the view's compact argument, so passing true here selects whatever the
        // slider view does when compact is true.
        UiWidgetSliderView(
            compact = isVisible,
            widgetEntity = widgetEntity,
            onProjectClick = onProjectClick
        )
    }

    /**
     * Delegates the mini slider and also passes the image loader that the view receives for its
     * images.
     */
    @Composable
    fun MiniSlider(
        isVisible: Boolean,
        imageLoader: ImageLoader,
        widgetEntity: WidgetEntity,
        onProjectClick: (WidgetItemEntity.MiniSliderItemEntity, Int) -> Unit,
        onLeftVisible: () -> Unit = {},
        onRightVisible: () -> Unit = {}
    ) {
        // isVisible is passed as isPhone. onLeftVisible and onRightVisible map to onScrollLeft and
        // onScrollRight, and both default to empty lambdas, so callers that ignore scrolling can
        // omit them.
        UiWidgetMiniSlider(
            isPhone = isVisible,
            imageLoader = imageLoader,
            widgetEntity = widgetEntity,
            onProjectClick = onProjectClick,
            onScrollLeft = onLeftVisible,
            onScrollRight = onRightVisible
        )
    }

    /**
     * Unlike most methods here, it takes a ContinueWatchingCommonWidgetEntity rather than a
     * WidgetEntity. It exposes three callbacks: one for more, one for a track plus Int, and one
     * for a viewed stories item plus Int.
     */
    @Composable
    fun ContinueWatching(
        isVisible: Boolean,
        imageLoader: ImageLoader,
        widgetEntity: ContinueWatchingCommonWidgetEntity,
        onMoreClick: (WidgetItemEntity.ContinueWatchingItemEntity) -> Unit,
        onTrackClick: (WidgetItemEntity.ContinueWatchingItemEntity, Int) -> Unit,
        onStoriesProjectClick: (WidgetItemEntity.StoriesViewedItemEntity, Int) -> Unit,
    ) {
        // onTrackClick reaches the view as onDomashniyTrackClick, and isVisible reaches it as
        // compact, so the names differ when following a callback into the view.
        UiWidgetContinueWatchingView(
            widgetEntity = widgetEntity,
            compact = isVisible,
            imageLoader = imageLoader,
            onMoreClick = onMoreClick,
            onDomashniyTrackClick = onTrackClick,
            onStoriesProjectClick = onStoriesProjectClick
        )
    }

    /**
     * The TV program callback carries no argument, while the live callback receives the tapped
     * now-online item.
     */
    @Composable
    fun NowOnline(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onTvProgramClick: () -> Unit,
        onLiveClick: (WidgetItemEntity.NowOnlineItemEntity) -> Unit
    ) {
        // isVisible arrives in the view as isCompact.
        UiWidgetNowOnline(
            widgetEntity = widgetEntity,
            isCompact = isVisible,
            onTvProgramClick = onTvProgramClick,
            onLiveClick = onLiveClick
        )
    }

    /**
     * Takes two callbacks with the same item type and Int, one for a single track and one for a
     * stack of tracks, so swapping them would still compile.
     */
    @Composable
    fun NewVideos(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onAllVideosClick: () -> Unit,
        onTrackClick: (WidgetItemEntity.MainNewVideosItemEntity, Int) -> Unit,
        onStackTracksClick: (WidgetItemEntity.MainNewVideosItemEntity, Int) -> Unit
    ) {
        // This is the only delegation where isVisible keeps its own name in the target view.
        UiWidgetNewVideosView(
            isVisible = isVisible,
            widgetEntity = widgetEntity,
            onAllVideosClick = onAllVideosClick,
            onTrackClick = onTrackClick,
            onStackTracksClick = onStackTracksClick
        )
    }

    /**
     * onAllCollectionClick receives a String from the view, while onCollectionClick receives the
     * tapped item together with an Int.
     */
    @Composable
    fun Collection(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onAllCollectionClick: (String) -> Unit,
        onCollectionClick: (WidgetItemEntity.ProjectCollectionItemEntity, Int) -> Unit,
    ) {
        // isVisible arrives in the view as isCompact.
        UiWidgetCollectionView(
            isCompact = isVisible,
            widgetEntity = widgetEntity,
            onAllCollectionClick = onAllCollectionClick,
            onCollectionClick = onCollectionClick
        )
    }

    /**
     * The "all" callback takes no argument, unlike the Collection one, which passes a String.
     */
    @Composable
    fun Compilation(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onAllCompilationClick: () -> Unit,
        onProjectClick: (WidgetItemEntity.ProjectCompilationItemEntity, Int) -> Unit,
    ) {
        // isVisible arrives in the view as isCompact.
        UiWidgetProjectCompilation(
            isCompact = isVisible,
            widgetEntity = widgetEntity,
            onAllCompilationClick = onAllCompilationClick,
            onProjectClick = onProjectClick
        )
    }

    /**
     * Has a single item callback and no "all" action.
     */
    @Composable
    fun TopProjects(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onProjectClick: (WidgetItemEntity.TopProjectsItemEntity, Int) -> Unit,
    ) {
        // isVisible arrives in the view as compact.
        UiWidgetTopProjectsView(
            compact = isVisible,
            widgetEntity = widgetEntity,
            onProjectClick = onProjectClick
        )
    }

    /**
     * Pairs a no-argument callback for all projects with an item-plus-Int callback.
     */
    @Composable
    fun SeeAlso(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        onAllProjectClick: () -> Unit,
        onProjectClick: (WidgetItemEntity.ProjectSeeAlsoItemEntity, Int) -> Unit,
    ) {
        // isVisible is passed as isPhone. Named arguments make their order here irrelevant.
        UiWidgetSeeAlsoView(
            isPhone = isVisible,
            widgetEntity = widgetEntity,
            onProjectClick = onProjectClick,
            onAllProjectClick = onAllProjectClick
        )
    }

    /**
     * The image loader is a parameter here, next to the entity and the item callback.
     */
    @Composable
    fun OnAirSoon(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        onProjectClick: (WidgetItemEntity.OnAirSoonItemEntity, Int) -> Unit,
    ) {
        // isVisible arrives in the view as isCompact.
        UiWidgetOnAirSoon(
            widgetEntity = widgetEntity,
            isCompact = isVisible,
            imageLoader = imageLoader,
            onProjectClick = onProjectClick
        )
    }

    /**
     * Has a single favorites item callback with an Int.
     */
    @Composable
    fun Favorites(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        onProjectClick: (WidgetItemEntity.ProjectFavoritesItemEntity, Int) -> Unit,
    ) {
        // isVisible is passed as showTitle, so in this widget the flag controls the title.
        UiWidgetProjectFavorites(
            imageLoader = imageLoader,
            showTitle = isVisible,
            widgetEntity = widgetEntity,
            onProjectClick = onProjectClick
        )
    }

    /**
     * onTileClick takes the Int first and the item second, the reverse of most item callbacks in
     * this object.
     */
    @Composable
    fun StoriesFastSerials(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        onAllTilesClick: (String) -> Unit,
        onTileClick: (Int, WidgetItemEntity.StoriesProjectItemEntity) -> Unit
    ) {
        // isVisible becomes showAllButton, and onAllTilesClick reaches the view as
        // onAllSerialsClick with its String argument.
        UiWidgetStoriesFastSerials(
            showAllButton = isVisible,
            imageLoader = imageLoader,
            widgetEntity = widgetEntity,
            onAllSerialsClick = onAllTilesClick,
            onTileClick = onTileClick
        )
    }

    /**
     * This is the only method with two flags. onBannerDismiss receives the banner announce id as a
     * String.
     */
    @Composable
    fun BannerAnnounce(
        isVisible: Boolean,
        isClosable: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        onBannerClick: (WidgetItemEntity.BannerAnnounceItemEntity) -> Unit,
        onBannerDismiss: (bannerAnnounceId: String) -> Unit
    ) {
        // isVisible is passed as isPhone and isClosable as isCompact, so callers must set each
        // flag by what the view expects under its new name.
        UiWidgetBannerAnnounceView(
            isPhone = isVisible,
            isCompact = isClosable,
            widgetEntity = widgetEntity,
            imageLoader = imageLoader,
            onBannerClick = onBannerClick,
            onBannerDismiss = onBannerDismiss
        )
    }

    /**
     * Carries the most state and callbacks of any method here: favorite and new flags, plus cover,
     * button, favorite, episode, open-project and half-visible callbacks.
     */
    @Composable
    fun PromoProject(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        isFavorite: Boolean,
        isNew: Boolean,
        onCoverClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
        onButtonClick: (PromoProjectButtonEntity) -> Unit,
        onFavoriteClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
        onEpisodeClick: (Int, PromoProjectEpisodeEntity) -> Unit,
        onOpenProject: () -> Unit,
        onHalfVisible: () -> Unit,
    ) {
        // isVisible becomes isPhone and isNew becomes isLoading. All eleven arguments are named,
        // so their order does not matter.
        UiWidgetPromoProjectView(
            isPhone = isVisible,
            widgetEntity = widgetEntity,
            imageLoader = imageLoader,
            isFavorite = isFavorite,
            isLoading = isNew,
            onCoverClick = onCoverClick,
            onButtonClick = onButtonClick,
            onFavoriteClick = onFavoriteClick,
            onEpisodeClick = onEpisodeClick,
            onOpenProject = onOpenProject,
            onHalfVisible = onHalfVisible,
        )
    }

    /**
     * onStoryClick receives the Int first and then the tapped stories item.
     */
    @Composable
    fun Stories(
        isVisible: Boolean,
        widgetEntity: WidgetEntity,
        imageLoader: ImageLoader,
        onStoryClick: (Int, WidgetItemEntity.StoriesItemEntity) -> Unit
    ) {
        // isVisible is passed as showSeeAll, so in this widget the flag controls the see-all
        // entry.
        UiWidgetStoriesView(
            showSeeAll = isVisible,
            widgetEntity = widgetEntity,
            imageLoader = imageLoader,
            onStoryClick = onStoryClick
        )
    }
}
