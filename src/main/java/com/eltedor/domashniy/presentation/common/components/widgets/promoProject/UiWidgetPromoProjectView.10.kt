package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import coil3.ImageLoader
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.models.UiWidgetMedia

// Preview host for the promo project widget; all callbacks are no-ops.
@Composable
private fun PromoProjectPreview(
    isVisible: Boolean, entity: WidgetEntity, favoriteAvailable: Boolean = true, isCompact: Boolean = false
) {
    // A fresh loader from the current context is created on every composition of the preview.
    val loader = ImageLoader(LocalContext.current)
    // The arguments are positional, so their order must follow the view's parameter list.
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
 * Each parameter overrides one field of the single PromoProjectItemEntity, so a preview can vary
 * just that aspect. All media lists stay empty.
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
            favorite = 0,
            atlas = "https://tv-channel.example",
            favoriteBtnEnabled = favoriteButtonAvailable,
            widgetCTAButton = true,
            promoButtons = buttons,
            promoMedia = UiWidgetMedia(media = emptyList()),
            promoPreviewMedia = UiWidgetMedia(media = emptyList()),
            promoPreviewId = "4bb0c6ee-2260-45f9-82e9-1151da82b6f4",
            promoPreviewLabel = tag,
            promoPreviewTitle = title,
            promoPreviewYear = year,
            promoPreviewCountry = country,
            promoPreviewGenres = genres,
            promoPreviewAge = age,
            promoPreviewDescription = previewText,
            promoPreviewEpisodes = episodes,
        )
    ),
)

private fun promoProjectPreviewButtons() = listOf(
    promoProjectButton(PromoButtonType.VIEW, "Смотреть", "по подписке за 79 ₽/мес"),
    promoProjectButton(PromoButtonType.PROMO, "Трейлер", "")
)

/**
 * Only VIEW buttons get an atlas. Every other type gets an empty string.
 */
private fun promoProjectButton(
    type: PromoButtonType, title: String, subtitle: String
) = PromoProjectButtonEntity(
    promoButtonType = type,
    promoButtonTitle = title,
    promoButtonSubtitle = subtitle,
    promoButtonAtlas = if (type == PromoButtonType.VIEW) "https://tv-channel.example" else "",
    promoButtonShowOverMe = emptyList()
)

/**
 * Builds count episodes under one parentId. For count = 2, index 0 gives "episode-1" with favorite
 * 12345 and runtime "3600", and index 1 gives "episode-2" with favorite 12346 and runtime "3920"
 * (3600 + 320).
 */
private fun promoProjectPreviewEpisodes(count: Int = 2) = List(count) { index ->
    val seasonNumber = index + 1
    // Every episode is marked seen with a null episodeProgress.
    PromoProjectEpisodeEntity(
        id = "episode-$seasonNumber",
        parentId = "season-1",
        favorite = (seasonNumber + 12_344L),
        atlas = null,
        seen = true,
        episodeTitle = "$seasonNumber серия",
        promoPreviewMedia = UiWidgetMedia(media = emptyList()),
        episodeNumber = seasonNumber.toString(),
        episodeRuntime = (60 * 60 + index * 320).toString(),
        episodeProgress = null,
        availability = "",
    )
}
