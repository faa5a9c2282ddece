/*
 * Renders a promo-project widget from the first item of a WidgetEntity. It draws a hero block made
 * of an image, an optional muted looping video, a white gradient and an info text block. The
 * action and favorite buttons sit below the hero, followed by an optional horizontal row of
 * episode cards. The caller's callbacks are passed down to each clickable part. The outer column
 * also measures its window bounds on every global positioning and calls onHalfVisible once per
 * remembered item id, as soon as at least half its height is on screen.
 * PromoProjectButtonsLayout.resolve picks the button arrangement, which PromoProjectButtons turns
 * into favorite-only, stacked or inline rows.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import kotlin.ranges.coerceAtLeast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity.PromoProjectItemEntity
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size24
import com.eltedor.domashniy.domashniy_compose.theme.size26
import com.eltedor.domashniy.presentation.common.components.ellipsizedText.EllipsizedTextWithShowMore
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.border
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size13
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.size14
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.models.UiWidgetMedia

/**
 * Draws the hero, buttons and episodes for the first promo-project item, or nothing at all.
 * isFavorite and isLoading pass through PromoProjectHero as showPrimary and showSecondary, and
 * reach PromoProjectButtons as isFavorite and isEnabled. onCoverClick and onFavoriteClick are
 * wrapped so they receive the item. onOpenProject becomes the hero's onHeroClick, which is used
 * both by the media area and by the preview text.
 */
@Composable
internal fun UiWidgetPromoProjectView(
    isPhone: Boolean,
    widgetEntity: WidgetEntity,
    imageLoader: ImageLoader,
    isFavorite: Boolean,
    isLoading: Boolean,
    onCoverClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoriteClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
    onEpisodeClick: (Int, PromoProjectEpisodeEntity) -> Unit,
    onOpenProject: () -> Unit,
    onHalfVisible: () -> Unit,
) {
    // Only the first item is ever used. An empty items list, or a first item of another subtype,
    // makes the composable return before emitting any UI, so no visibility callback is ever
    // registered.
    val item = widgetEntity.items.firstOrNull() as? WidgetItemEntity.PromoProjectItemEntity ?: return
    // Keyed on item.id, so the flag resets to false when a widget with a different item arrives.
    // For the same id it survives recomposition, which limits onHalfVisible to a single call.
    val isAtLeastHalfVisibleReported = remember(item.id) { mutableStateOf(false) }
    // The host view's height stands in for the window height. It is read inside the positioning
    // callback, so a height of 0 before the first layout just makes the check return false, and
    // the check runs again on the next positioning.
    val view = LocalView.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                // Report visibility only once per item
                if (!isAtLeastHalfVisibleReported.value) {
                    // The check result is stored directly. Once it is true, the enclosing if skips
                    // every later positioning event for this item.
                    isAtLeastHalfVisibleReported.value = coordinates.isAtLeastHalfVisible(
                        windowHeightPx = view.height.toFloat(),
                    )
                    // The flag is set before the callback runs, so a recomposition triggered by
                    // onHalfVisible cannot lead to a second call.
                    if (isAtLeastHalfVisibleReported.value) {
                        onHalfVisible()
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // tall follows isPhone and picks the 0.8 aspect ratio, the start-aligned info block and
        // the taller gradient. Otherwise the wide ratio and centered text are used.
        PromoProjectHero(
            tall = isPhone,
            entity = item,
            imageLoader = imageLoader,
            showPrimary = isFavorite,
            showSecondary = isLoading,
            onClick = { onCoverClick(item) },
            onButtonClick = onButtonClick,
            onHeroClick = onOpenProject,
            onActionClick = { onFavoriteClick(item) },
        )

        // The spacer and the row are both skipped for an empty episode list, so no trailing gap
        // appears under the buttons.
        if (item.episodes.isNotEmpty()) {
            Spacer(modifier = Modifier.height(if (isPhone) 16.dp else 20.dp))
            // The 15dp content padding lines the first card up with the 15dp horizontal padding
            // used by the hero's info block and buttons.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The index given to onEpisodeClick is the episode's position in item.episodes,
                // starting at 0.
                itemsIndexed(items = item.episodes) { index, episode ->
                    PromoProjectEpisodeCard(
                        compact = isPhone,
                        entity = episode,
                        loader = imageLoader,
                        onClick = { onEpisodeClick(index, episode) },
                    )
                }
            }
        }
    }
}

/**
 * Only the vertical axis is tested; horizontal clipping is ignored. As a second example, with a
 * window of 1000, a top of 1200 and a bottom of 1500, the bottom is clipped to 1000, the visible
 * height is coerced to 0, and the result is false.
 */
private fun LayoutCoordinates.isAtLeastHalfVisible(windowHeightPx: Float): Boolean {
    // A non-positive window height means the host view has not been laid out. Returning false lets
    // the caller retry on a later positioning.
    if (windowHeightPx <= 0f) return false

    val bounds = boundsInWindow()
    val height = bounds.bottom - bounds.top
    // Without this guard, a zero-height layout would pass, because a visible height of 0 is >=
    // half of 0.
    if (height <= 0f) return false

    // Clips the bounds to the window; e.g. window 1000, top -100, bottom 400 gives 400 visible of
    // 500, so true.
    val top = bounds.top.coerceAtLeast(0f)
    val bottom = bounds.bottom.coerceAtMost(windowHeightPx)
    // Clamping to 0 covers a layout that lies fully above or below the window, where the clipped
    // bottom ends up less than the clipped top.
    val visibleHeight = (bottom - top).coerceAtLeast(0f)

    // True when the clipped height is at least half of the full height.
    return visibleHeight >= height / 2f
}

private val PHONE_MEDIA_ASPECT_RATIO = 0.80f
private val TABLET_MEDIA_ASPECT_RATIO = 1.98f
/**
 * Fixed width for the tablet favorite-only button and for the primary button in the tablet inline
 * row.
 */
private val TABLET_ACTION_BUTTON_WIDTH = 296.dp
/**
 * Button row height: 42dp when the primary button has no subtitle, 47dp when its subtitle adds a
 * second text line. The chosen height is applied to every button in the group, the favorite button
 * included.
 */
private val SINGLE_LINE_BUTTON_SIZE = 42.dp
private val TWO_LINES_BUTTON_SIZE = 47.dp


// Hero block: a clickable media area with a gradient overlay and the info block, followed by the buttons.
@Composable
@Suppress("LongParameterList")
private fun PromoProjectHero(
    tall: Boolean,
    entity: WidgetItemEntity.PromoProjectItemEntity,
    imageLoader: ImageLoader,
    showPrimary: Boolean,
    showSecondary: Boolean,
    onClick: () -> Unit,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onHeroClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    // Only the top corners are rounded, so the hero's bottom edge stays square above the buttons.
    val cardShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A remembered interaction source with a null indication makes the cover click show no
        // ripple.
        val heroInteractionSource = remember { MutableInteractionSource() }
        // The aspect ratio is width over height: a 360dp-wide phone hero is 450dp tall, and a
        // 938dp-wide tablet hero is about 474dp tall. The cover click is enabled only when
        // clickUrl is not blank.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(if (tall) 0.8f else 1.98f)
                .clip(cardShape)
                .clickable(
                    interactionSource = heroInteractionSource,
                    indication = null,
                    enabled = entity.clickUrl.isNotBlank(),
                    onClick = { onClick() },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The media fills the clipped box and carries its own onHeroClick handler, also
            // without a ripple.
            PromoProjectMedia(
                entity = entity,
                isPhone = tall,
                loader = imageLoader,
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClickable(onHeroClick),
            )
            // Being drawn after the media, the gradient lies on top of it. It fades from
            // transparent to opaque theme white across the bottom 200dp (tall) or 150dp, which
            // gives the info text a light backdrop.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(if (tall) 200.dp else 150.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                AppTheme.colors.white.copy(alpha = 0f),
                                AppTheme.colors.white.copy(alpha = if (tall) 0.40f else 0.58f),
                                AppTheme.colors.white,
                            ),
                        ),
                    ),
            )
            // Drawn last, the info block sits above the gradient. It is anchored bottom-start when
            // tall and bottom-center otherwise, with a 12dp bottom inset.
            PromoProjectInfo(
                alignStart = tall,
                item = entity,
                onAllClick = onHeroClick,
                modifier = Modifier
                    .align(if (tall) Alignment.BottomStart else Alignment.BottomCenter)
                    .padding(start = 15.dp, end = 15.dp, bottom = 12.dp),
            )
        }

        // The buttons sit below the clipped hero box, so they are not affected by its rounded
        // clip. The flags are passed straight through.
        PromoProjectButtons(
            isTablet = tall,
            entity = entity,
            isFavorite = showPrimary,
            isEnabled = showSecondary,
            imageLoader = imageLoader,
            onButtonClick = onButtonClick,
            onFavoriteClick = onActionClick,
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .padding(top = 8.dp),
        )
    }
}


// ============================ COMMON MEDIA ============================

// Draws a promo project's media: a loading-colored box holding an image and/or a video,
// with the media variant chosen by the phone flag.
@Composable
private fun PromoProjectMedia(
    entity: WidgetItemEntity.PromoProjectItemEntity,
    isPhone: Boolean,
    loader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    // Remembered per entity and phone flag. The phone flag chooses between the PHONE_4_5 and
    // TABLET_2_1 entries. When the chosen type yields no URL, the UNKNOWN entry is tried, and the
    // result may still be null.
    val imageUrl =
        remember(entity, isPhone) {
            entity.mediaItems.getMediaUrl(
                when {
                    isPhone -> WidgetMediaType.PHONE_4_5
                    !isPhone -> WidgetMediaType.TABLET_2_1
                    else -> WidgetMediaType.WEB_2_1
                },
            ) ?: entity.mediaItems.getMediaUrl(WidgetMediaType.UNKNOWN)
        }

    // The video URL is chosen with the same type selection and UNKNOWN fallback as the image, but
    // from videoItems.
    val videoUrl =
        remember(entity, isPhone) {
            entity.videoItems.getMediaUrl(
                when {
                    isPhone -> WidgetMediaType.PHONE_4_5
                    !isPhone -> WidgetMediaType.TABLET_2_1
                    else -> WidgetMediaType.WEB_2_1
                },
            ) ?: entity.videoItems.getMediaUrl(WidgetMediaType.UNKNOWN)
        }

    // The loading color fills the area when neither URL is present and behind the image while it
    // loads.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .background(AppTheme.colors.loading)
    ) {
        // A null or blank image URL skips the AsyncImage entirely rather than loading an empty
        // model.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                imageLoader = loader,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // The video is stacked above the image in the box. A null or blank URL means no player is
        // ever created.
        if (!videoUrl.isNullOrBlank()) {
            PromoProjectVideo(
                videoUrl,
                modifier = Modifier
                    .fillMaxSize()
            )
        }
    }
}


// Promo project info block: tag badge, title, metadata row and preview text.
// With alignStart the block is start-aligned, otherwise it is centered.
@Composable
private fun PromoProjectInfo(
    alignStart: Boolean,
    item: PromoProjectItemEntity,
    onAllClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val horizontalAlignment = if (alignStart) {
        Alignment.Start
    } else {
        Alignment.CenterHorizontally
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {
        // The badge and its 12dp spacer appear only for a non-null, non-blank tag, so no gap is
        // left when the tag is missing.
        item.tag?.takeIf { it.isNotBlank() }?.also { name ->
            BadgeView(
                text = name,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        if (item.title.isNotBlank()) {
            // The title is limited to two ellipsized lines. Start alignment uses the 24-size
            // style, and centered alignment the 26-size style.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = item.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = if (alignStart) {
                    TextAlign.Start
                } else {
                    TextAlign.Center
                },
                style = if (alignStart) {
                    AppTheme.typography.semiBold.size24()
                } else {
                    AppTheme.typography.semiBold.size26()
                }
            )
        }
        // metadata() yields at most four entries: year, country, first genre and age, with blanks
        // left out. An empty list skips the spacer and the row.
        val info = item.metadata()
        if (info.isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            // Entries are spaced 18dp apart. Each is a single ellipsized line at half-alpha text
            // color, so one long entry is cut rather than wrapped.
            Row(
                modifier = if (alignStart) {
                    Modifier
                } else {
                    Modifier.align(Alignment.CenterHorizontally)
                },
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top
            ) {
                info.forEach { infoText ->
                    Text(
                        text = infoText,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.medium.size15(
                            AppTheme.colors.darkTxt100.copy(alpha = 0.5f)
                        ).copy(
                            lineHeight = 20.sp,
                        )
                    )
                }
            }
        }
        if (item.previewText.isNotBlank()) {
            Spacer(modifier = Modifier.height(12.dp))
            // Tapping the preview text calls onAllClick, the same handler as the hero media. It
            // allows 4 lines when start-aligned and 3 when centered, and the show-more span uses
            // bold 15sp text.
            EllipsizedTextWithShowMore(
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable(onAllClick),
                text = item.previewText,
                textStyle = AppTheme.typography.medium.size15(
                    AppTheme.colors.darkTxt100
                ).copy(
                    lineHeight = 20.sp,
                ),
                showMoreStyle = SpanStyle(
                    fontSize = 15.sp,
                    fontFamily = baseFont,
                    fontWeight = FontWeight.Bold,
                    color = AppTheme.colors.darkTxt80,
                ),
                maxLines = if (alignStart) {
                    4
                } else {
                    3
                },
                textAlign = if (alignStart) {
                    TextAlign.Start
                } else {
                    TextAlign.Center
                },
            )
        }
    }
}


// Picks a button layout from the entity and the device type, then lays out the primary
// action button, the favorite-only button or the remaining buttons row.
@Composable
private fun PromoProjectButtons(
    isTablet: Boolean,
    entity: WidgetItemEntity.PromoProjectItemEntity,
    isFavorite: Boolean,
    isEnabled: Boolean,
    imageLoader: ImageLoader,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The primary button is the first VIEW button, or else the first button of any type; it is
    // null only for an empty list. For example, buttons [PROMO, VIEW] give VIEW as the primary and
    // [PROMO] as the rest.
    val primaryButton =
        entity.buttons.firstOrNull { it.type == PromoButtonType.VIEW } ?: entity.buttons.firstOrNull()
    // The != check uses equals, so any other button equal to the primary is dropped along with it.
    val otherButtons =
        entity.buttons.filter { button -> button != primaryButton }
    // resolve receives the total button count, primary included, and the item's favorite
    // availability. Its result selects one of the branches below.
    val layout = PromoProjectButtonsLayout.resolve(
        isPhone = isTablet,
        actionButtonsCount = entity.buttons.size,
        isFavoriteAvailable = entity.favoriteButtonAvailable,
    )
    // A missing primary button also counts as blank, which gives 42dp. A VIEW button with a
    // subtitle, as in the default previews, gives 47dp.
    val buttonSize = if (primaryButton?.subtitle.isNullOrBlank()) {
        SINGLE_LINE_BUTTON_SIZE
    } else {
        TWO_LINES_BUTTON_SIZE
    }

    when (layout) {
        // HIDDEN emits nothing, not even the caller's top padding.
        PromoProjectButtonsLayout.HIDDEN -> Unit
        // The caller's padding modifier goes to the outer centered box (modifier1), while the
        // button itself fills the width at the row height and shows its label.
        PromoProjectButtonsLayout.PHONE_FAVORITE_ONLY -> PromoProjectFavoriteOnlyButton(
            isInFavorites = isFavorite,
            isVisible = isEnabled,
            rowButtonHeight = buttonSize,
            modifier = Modifier.fillMaxWidth(),
            onFavoritesClick = onFavoriteClick,
            modifier1 = modifier,
        )

        // Same as the phone case, except the button has a fixed 296dp width and is centered inside
        // the full-width box.
        PromoProjectButtonsLayout.TABLET_FAVORITE_ONLY -> PromoProjectFavoriteOnlyButton(
            isInFavorites = isFavorite,
            isVisible = isEnabled,
            rowButtonHeight = buttonSize,
            modifier = Modifier.width(TABLET_ACTION_BUTTON_WIDTH),
            onFavoritesClick = onFavoriteClick,
            modifier1 = modifier,
        )

        // The primary button gets its own full-width line. The remaining buttons and the favorite
        // button follow in a row, each taking an equal weight.
        PromoProjectButtonsLayout.PHONE_STACKED -> Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (primaryButton != null) {
                // Remembered on the callback and the button, so the same lambda instance is reused
                // across recompositions until either of them changes.
                val handleClick = remember(onButtonClick, primaryButton) {
                    {
                        onButtonClick(primaryButton)
                    }
                }
                PromoProjectActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    entity = primaryButton,
                    imageLoader = imageLoader,
                    isPrimary = true,
                    height = buttonSize,
                    onClick = handleClick
                )
                // The 8dp gap is added only together with the primary button, so it never appears
                // above the row on its own.
                Spacer(Modifier.height(8.dp))
            }

            // primaryButton is null here because the primary was already drawn above.
            // Modifier.size(buttonSize) gives the favorite button a square of the row height.
            PromoProjectButtonsRow(
                primaryButton = null,
                secondaryButtons = otherButtons,
                hasFavoritesCallback = entity.favoriteButtonAvailable,
                isInFavorites = isFavorite,
                showPrice = isEnabled,
                imageLoader = imageLoader,
                fontScale = buttonSize,
                modifier = Modifier.size(buttonSize),
                rowModifier = Modifier.fillMaxWidth(),
                onButtonClick = onButtonClick,
                onFavoritesClick = onFavoriteClick,
                adaptiveRowWidth = true
            )
        }

        // The primary, the other buttons and the favorite button share one row. Buttons share the
        // width by weight only when the favorite is available; otherwise each button gets
        // fillMaxWidth.
        PromoProjectButtonsLayout.PHONE_INLINE -> PromoProjectButtonsRow(
            primaryButton = primaryButton,
            secondaryButtons = otherButtons,
            hasFavoritesCallback = entity.favoriteButtonAvailable,
            isInFavorites = isFavorite,
            showPrice = isEnabled,
            imageLoader = imageLoader,
            fontScale = buttonSize,
            modifier = Modifier.size(buttonSize),
            rowModifier = modifier.fillMaxWidth(),
            onButtonClick = onButtonClick,
            onFavoritesClick = onFavoriteClick,
            adaptiveRowWidth = entity.favoriteButtonAvailable
        )

        // The row has no rowModifier, so it wraps its content and the full-width box centers it.
        // The primary button is fixed at 296dp and the secondary buttons wrap their content.
        PromoProjectButtonsLayout.TABLET_INLINE -> Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            PromoProjectButtonsRow(
                primaryButton = primaryButton,
                secondaryButtons = otherButtons,
                hasFavoritesCallback = entity.favoriteButtonAvailable,
                isInFavorites = isFavorite,
                showPrice = isEnabled,
                imageLoader = imageLoader,
                fontScale = buttonSize,
                modifier = Modifier.size(buttonSize),
                onButtonClick = onButtonClick,
                onFavoritesClick = onFavoriteClick,
                singleButtonWidth = TABLET_ACTION_BUTTON_WIDTH,
                wrapSecondaryButtons = true
            )
        }
    }
}


/**
 * Two modifiers with separate roles: modifier1 goes to the full-width centering box and takes the
 * caller's padding. modifier sizes the button itself, and its height is then forced to
 * rowButtonHeight.
 */
@Composable
private fun PromoProjectFavoriteOnlyButton(
    isInFavorites: Boolean,
    isVisible: Boolean,
    onFavoritesClick: () -> Unit,
    modifier: Modifier,
    rowButtonHeight: Dp,
    modifier1: Modifier = Modifier,
) {
    Box(
        modifier = modifier1.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        PromoProjectFavoriteButton(
            isFavorite = isInFavorites,
            enabled = !isVisible,
            showLabel = true,
            modifier = modifier.height(height = rowButtonHeight),
            onClick = onFavoritesClick,
        )
    }
}

/**
 * Lays out the primary button, then the secondary buttons, then the optional favorite button, 8dp
 * apart and vertically centered. fontScale is used as the height of every action button. modifier
 * is applied only to the favorite button.
 */
@Composable
private fun PromoProjectButtonsRow(
    primaryButton: PromoProjectButtonEntity?,
    secondaryButtons: List<PromoProjectButtonEntity>,
    hasFavoritesCallback: Boolean,
    isInFavorites: Boolean,
    showPrice: Boolean,
    imageLoader: ImageLoader,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoritesClick: () -> Unit,
    fontScale: Dp,
    modifier: Modifier,
    rowModifier: Modifier = Modifier,
    adaptiveRowWidth: Boolean = false,
    singleButtonWidth: Dp? = null,
    wrapSecondaryButtons: Boolean = false,
) {
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null primary, as in the stacked layout, simply starts the row with the secondary
        // buttons.
        primaryButton?.let { button ->
            PromoProjectActionButton(
                entity = button,
                imageLoader = imageLoader,
                isPrimary = true,
                height = fontScale,
                modifier = actionModifier(
                    adaptiveRowWidth = adaptiveRowWidth,
                    rowScope = this,
                    staticWidth = singleButtonWidth,
                ),
                onClick = { onButtonClick(button) },
            )
        }

        secondaryButtons.forEach { button ->
            PromoProjectActionButton(
                entity = button,
                imageLoader = imageLoader,
                isPrimary = false,
                height = fontScale,
                modifier = actionModifier(
                    adaptiveRowWidth = adaptiveRowWidth,
                    rowScope = this,
                    wrapWidth = wrapSecondaryButtons,
                ),
                onClick = { onButtonClick(button) },
            )
        }

        // The favorite button is appended last only when the item allows it, and it is drawn
        // without a label.
        if (hasFavoritesCallback) {
            PromoProjectFavoriteButton(
                isFavorite = isInFavorites,
                enabled = !showPrice,
                modifier = modifier,
                onClick = onFavoritesClick,
            )
        }
    }
}

// Width of an action button: row weight, a fixed width, its content width or the full width.
private fun actionModifier(
    adaptiveRowWidth: Boolean,
    rowScope: RowScope,
    staticWidth: Dp? = null,
    wrapWidth: Boolean = false,
): Modifier {
    // The checks run in order, so adaptiveRowWidth overrides both staticWidth and wrapWidth. In
    // the tablet row, the primary gets width(296dp) and each secondary gets wrapContentWidth. With
    // no flag set, fillMaxWidth is used.
    return when {
        // weight is a RowScope extension, which is why the row scope is passed in instead of being
        // used as a receiver.
        adaptiveRowWidth -> with(rowScope) {
            Modifier.weight(weight = 1f)
        }
        staticWidth != null -> Modifier.width(staticWidth)
        wrapWidth -> Modifier.wrapContentWidth()
        else -> Modifier.fillMaxWidth()
    }
}


// Action button with an optional icon, an upper-cased title and an optional subtitle.
@Composable
private fun PromoProjectActionButton(
    entity: PromoProjectButtonEntity,
    imageLoader: ImageLoader,
    isPrimary: Boolean,
    height: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // A primary button is filled pink with white text; a secondary button uses the pink background
    // with pink text. The paired subtitle color and horizontal padding follow the same switch.
    val containerColor = if (isPrimary) {
        AppTheme.colors.pink100
    } else {
        AppTheme.colors.pinkBack
    }

    val contentColor = if (isPrimary) {
        AppTheme.colors.white
    } else {
        AppTheme.colors.pink100
    }

    val subtitleColor = if (isPrimary) {
        AppTheme.colors.pink20
    } else {
        AppTheme.colors.pink100
    }

    val paddingHorizontal = if (isPrimary) {
        16.dp
    } else {
        24.dp
    }

    // The order matters: clip comes before background and ripple so both keep the rounded shape,
    // and padding comes after the clickable so the touch area includes the padding. Only secondary
    // buttons get the 1dp border at 12% alpha.
    Row(
        modifier = modifier
            .height(height)
            .clip(AppTheme.shapes.large)
            .background(containerColor)
            .then(
                if (isPrimary) {
                    Modifier
                } else {
                    Modifier.border(
                        width = 1.dp,
                        color = AppTheme.colors.pink100.copy(alpha = 0.12f),
                        shape = AppTheme.shapes.large,
                    )
                }
            )
            .rippleClickable(onClick)
            .padding(horizontal = paddingHorizontal),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the first icon is shown, at 24dp, followed by a 10dp gap. An empty icon list skips
        // both.
        if (entity.icons.isNotEmpty()) {
            val icon = entity.icons.firstOrNull()

            AsyncImage(
                model = icon?.icon,
                imageLoader = imageLoader,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )

            Spacer(modifier = Modifier.width(10.dp))
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title is upper-cased and kept on one unwrapped line that ellipsizes, so a long
            // title cannot grow the fixed button height.
            Text(
                text = entity.title.uppercase(),
                style = AppTheme.typography.bold.size13(contentColor).copy(lineHeight = 15.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )

            // A blank subtitle skips the second line. That matches the 42dp height, which
            // PromoProjectButtons picks from the primary button's subtitle only.
            if (entity.subtitle.isNotBlank()) {
                Text(
                    text = entity.subtitle,
                    style = AppTheme.typography.semiBold.size12(
                        subtitleColor
                    ).copy(lineHeight = 14.sp),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}


/**
 * Fixed card sizes: 240x146dp when compact and 287x174dp otherwise. The card is bordered and
 * clipped to the large shape, with the loading color behind the image and a ripple on click. It is
 * internal, so it can be used outside this file within the module.
 */
@Composable
internal fun PromoProjectEpisodeCard(
    compact: Boolean,
    entity: PromoProjectEpisodeEntity,
    loader: ImageLoader,
    onClick: () -> Unit
) {
    val cardWidth = if (compact) 240.dp else 287.dp
    val cardHeight = if (compact) 146.dp else 174.dp
    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(AppTheme.shapes.large)
            .border(
                width = 1.dp,
                color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f),
                shape = AppTheme.shapes.large
            )
            .background(AppTheme.colors.loading)
            .rippleClickable(onClick = onClick)
    ) {
        // Keyed on the entity's images, so the URL is resolved again when a different entity is
        // later passed at the same position.
        val imageUrl = remember(entity.images) { entity.images.getMediaUrl(WidgetMediaType.WEB_16_9) }
        // The model may be null when there is no WEB_16_9 URL, in which case the loading
        // background shows through.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            imageLoader = loader,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Darkening gradient at the bottom so the title stays readable
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = *arrayOf(
                            0.6f to AppTheme.colors.black.copy(alpha = 0f),
                            1.0f to AppTheme.colors.black.copy(alpha = 0.3f)
                        )
                    )
                )
        )
        // Falls back to numberInSeason when the title is blank. For example, a blank title with
        // numberInSeason "3" displays "3".
        val titleText = entity.title.ifBlank { entity.numberInSeason }
        // Anchored bottom-start over the darkening gradient, limited to two ellipsized lines.
        Text(
            text = titleText,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 10.dp, top = 0.dp, end = 6.dp, bottom = 9.dp),
            style = size14(AppTheme.typography.semiBold, AppTheme.colors.white).copy(
                lineHeight = 18.sp
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Shows the filled or empty favorite icon according to isFavorite. The optional label switches
 * between the two favorite strings. Clicks have no ripple and are accepted only while enabled is
 * true. Without showLabel, it is an icon-only button sized by the caller's modifier.
 */
@Composable
private fun PromoProjectFavoriteButton(
    isFavorite: Boolean,
    enabled: Boolean,
    showLabel: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .clip(AppTheme.shapes.large)
            .background(AppTheme.colors.pinkBack)
            .border(
                width = 1.dp,
                color = AppTheme.colors.pink100.copy(alpha = 0.12f),
                shape = AppTheme.shapes.large
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint is always pink100, so only the drawable changes with the favorite state.
        Icon(
            painter = painterResource(if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_empty),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.pink100
        )
        if (showLabel) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(
                    if (isFavorite) R.string.promo_project_in_favorites else R.string.promo_project_add_to_favorites
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = size13(
                    AppTheme.typography.bold,
                    AppTheme.colors.pink100
                ).copy(lineHeight = 15.sp)
            )
        }
    }
}


// Muted, looping, auto-playing background video.
@Composable
private fun PromoProjectVideo(
    videoUrl: String,
    modifier: Modifier = Modifier
) {
    // Builds a muted ExoPlayer that repeats forever and starts playing once prepared. It is shown
    // in a controller-less StyledPlayerView that zooms the video to fill the area, much as the
    // image crops.
    val context = LocalContext.current
    // Keyed on videoUrl, so a new URL builds a new player. prepare() starts loading right away,
    // and playWhenReady starts playback as soon as it can.
    val player = remember(videoUrl) {
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
        }
    }

    // Keyed on the player, so the old player is released when a new URL replaces it or when the
    // video leaves composition. Without this, a released-from-UI player would keep its resources.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }

    // The factory creates the view only once. update reassigns the player on each recomposition,
    // so a new player built for a changed URL is attached to the existing view.
    AndroidView(
        factory = { viewContext ->
            StyledPlayerView(viewContext).apply {
                this.player = player
                useController = false
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                // The MATCH_PARENT layout params make the player view fill the space given by the
                // Compose modifier.
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier,
        update = { view ->
            view.player = player
        }
    )
}

/**
 * The order is year, country, first genre, age. For example, year "2025", a blank country, no
 * genres and age "16+" give ["2025", "16+"]. Only the first genre is ever shown.
 */
private fun WidgetItemEntity.PromoProjectItemEntity.metadata(): List<String> {
    return buildList {
        addIfNotBlank(year)
        addIfNotBlank(country)
        genres.firstOrNull()?.let { addIfNotBlank(it) }
        addIfNotBlank(age)
    }
}

/**
 * Whitespace-only values count as blank and are skipped like empty ones.
 */
private fun MutableList<String>.addIfNotBlank(value: String) {
    if (!value.isBlank()) add(value)
}

/**
 * Phone-width preview using the default sample with two buttons and two episodes.
 */
@Preview(name = "Preview: Phone", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneFullPreview() {
    PromoProjectPreview(
        isVisible = true,
        entity = promoProjectPreviewWidget(),
        favoriteAvailable = true
    )
}

/**
 * Blank year and country with no genres leave only the age in the metadata row. A single VIEW
 * button without a subtitle gives the 42dp height.
 */
@Preview(name = "Preview: Compact", widthDp = 840, heightDp = 375, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneCompactPreview() {
    PromoProjectPreview(
        isVisible = true,
        entity = promoProjectPreviewWidget(
            title = "Успей посмотреть!",
            year = "",
            genres = emptyList(),
            country = "",
            previewText = "Посмотреть сериал Замуж по расчету 1 сезон 1 серия можно онлайн и бесплатно в",
            buttons = listOf(promoProjectButton(PromoButtonType.VIEW, "Смотреть", "")),
            episodes = promoProjectPreviewEpisodes()
        )
    )
}

/**
 * An empty episode list removes both the episode row and the spacer above it.
 */
@Preview(name = "Preview: Phone No Cards", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneNoCardsPreview() {
    PromoProjectPreview(
        isVisible = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(promoProjectButton(PromoButtonType.VIEW, "Смотреть", "")),
            episodes = emptyList()
        )
    )
}

/**
 * The only button is PROMO, so it becomes the primary through the first-button fallback. Its
 * subtitle gives 47dp.
 */
@Preview(name = "Preview: Phone Primary + Favorite", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhonePrimaryFavoritePreview() {
    PromoProjectPreview(
        isVisible = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(promoProjectButton(PromoButtonType.PROMO, "Продолжить", "24 серия")),
            episodes = emptyList()
        ),
        favoriteAvailable = false
    )
}

/**
 * An empty button list leaves at most the favorite-only layouts or HIDDEN, depending on resolve.
 */
@Preview(name = "Preview: Phone Favorite Only", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneFavoriteOnlyPreview() {
    PromoProjectPreview(
        isVisible = true,
        entity = promoProjectPreviewWidget(buttons = emptyList(), episodes = emptyList()),
        favoriteAvailable = false
    )
}

/**
 * isVisible false lands in isPhone, giving the wide hero with four episode cards.
 */
@Preview(name = "Preview: Tablet", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFullPreview() {
    PromoProjectPreview(
        isVisible = false,
        entity = promoProjectPreviewWidget(
            episodes = promoProjectPreviewEpisodes(count = 4)
        ),
        favoriteAvailable = false
    )
}

/**
 * isCompact lands in isLoading, which reaches the buttons as isEnabled.
 */
@Preview(name = "Preview: Tablet Trailer + Favorite", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFavoriteLoadingPreview() {
    PromoProjectPreview(
        isVisible = false,
        favoriteAvailable = true,
        isCompact = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(
                promoProjectButton(PromoButtonType.VIEW, "Смотреть", "по подписке за 79 ₽/мес"),
                promoProjectButton(PromoButtonType.PROMO, "Трейлер", "")
            ),
            episodes = promoProjectPreviewEpisodes(count = 3)
        )
    )
}

/**
 * Tablet preview with no buttons and no episodes.
 */
@Preview(name = "Preview: Tablet Favorite Only", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFavoriteOnlyPreview() {
    PromoProjectPreview(
        isVisible = false,
        favoriteAvailable = true,
        entity = promoProjectPreviewWidget(buttons = emptyList(), episodes = emptyList())
    )
}


// Preview host for the promo project widget; all callbacks are no-ops.
@Composable
private fun PromoProjectPreview(
    isVisible: Boolean, entity: WidgetEntity, favoriteAvailable: Boolean = true, isCompact: Boolean = false
) {
    val loader = ImageLoader(LocalContext.current)
    // The arguments are positional: isVisible fills isPhone, favoriteAvailable fills isFavorite
    // and isCompact fills isLoading. All the callbacks are empty.
    UiWidgetPromoProjectView(
        isVisible,
        entity,
        loader,
        favoriteAvailable,
        isCompact,
        {},
        {},
        {},
        { _, _ -> },
        {},
        {})
}

/**
 * Builds a WidgetEntity with a single promo-project item, so UiWidgetPromoProjectView passes its
 * first-item check. The media and video lists are empty, and favoriteButtonAvailable defaults to
 * true.
 */
private fun promoProjectPreviewWidget(
    tag: String = "Хит",
    title: String = "Замуж по расчету",
    year: String = "2025",
    country: String = "Россия",
    genres: List<String> = listOf("Мелодрама", "Комедия"),
    age: String = "16+",
    previewText: String = "Посмотреть сериал Замуж по расчету 1 сезон 1 серия можно онлайн и бесплатно в хорошем HD качестве без регистрации на сайте телеканала Уютный. Хорошего просмотра!",
    favoriteButtonAvailable: Boolean = true,
    buttons: List<PromoProjectButtonEntity> = promoProjectPreviewButtons(),
    episodes: List<PromoProjectEpisodeEntity> = promoProjectPreviewEpisodes(),
): WidgetEntity = WidgetEntity(
    title,
    ContentType.PROMO_PROJECT,
    "",
    null,
    0.0,
    listOf(
        WidgetItemEntity.PromoProjectItemEntity(
            id = "3316eea3-b522-43a1-9c86-8a086881ec25",
            morpheusTrackId = 0,
            clickUrl = "https://tv-channel.example",
            favoriteButtonAvailable = favoriteButtonAvailable,
            isFavorite = true,
            buttons = buttons,
            mediaItems = UiWidgetMedia(mediaItems = emptyList()),
            videoItems = UiWidgetMedia(mediaItems = emptyList()),
            projectId = "4bb0c6ee-2260-45f9-82e9-1151da82b6f4",
            tag = tag,
            title = title,
            year = year,
            country = country,
            genres = genres,
            age = age,
            previewText = previewText,
            episodes = episodes,
        )
    ),
)

/**
 * Default pair: a VIEW button with a subtitle and a PROMO button without one.
 */
private fun promoProjectPreviewButtons() = listOf(
    promoProjectButton(PromoButtonType.VIEW, "Смотреть", "по подписке за 79 ₽/мес"),
    promoProjectButton(PromoButtonType.PROMO, "Трейлер", "")
)

/**
 * Only VIEW buttons get a URL; every other type gets an empty one. No button gets an icon.
 */
private fun promoProjectButton(
    type: PromoButtonType, title: String, subtitle: String
) = PromoProjectButtonEntity(
    type = type,
    title = title,
    subtitle = subtitle,
    url = if (type == PromoButtonType.VIEW) "https://tv-channel.example" else "",
    icons = emptyList()
)

/**
 * seasonNumber runs from 1. hubId is seasonNumber + 12344, so index 0 gives 12345. duration is
 * 3600 + index * 320 as a string, so index 1 gives "3920".
 */
private fun promoProjectPreviewEpisodes(count: Int = 2) = List(count) { index ->
    val seasonNumber = index + 1
    PromoProjectEpisodeEntity(
        id = "episode-$seasonNumber",
        seasonId = "season-1",
        hubId = (seasonNumber + 12_344L),
        packTrackId = null,
        isPaid = true,
        title = "$seasonNumber серия",
        images = UiWidgetMedia(mediaItems = emptyList()),
        numberInSeason = seasonNumber.toString(),
        duration = (60 * 60 + index * 320).toString(),
        progress = null,
        playerConfig = "",
    )
}
