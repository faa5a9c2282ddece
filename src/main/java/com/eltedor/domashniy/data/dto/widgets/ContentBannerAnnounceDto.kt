/*
 * Describes a banner-announce widget for kotlinx.serialization. It fills the shared ContentItemDto
 * fields (content type, title, background, items) and adds banner images and videos, content
 * placement, a link, text and button settings.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload may leave out any key and still decode. Missing keys
 * give BANNER_ANNOUNCE content type, empty media lists, UNKNOWN positions and type, and a hidden
 * WHITE button with no close button. Multi-word keys are read in snake_case through SerialName.
 */
@Serializable
data class ContentBannerAnnounceDto(
    override val contentType: ContentType     = ContentType.BANNER_ANNOUNCE,
    override val title: String?               = null,
    override val background: String?          = null,
    override val items: List<WidgetItemDto>?  = null,

    val id: String? = null,
    val images: List<WidgetMediaItemDto> = emptyList(),
    val videos: List<WidgetMediaItemDto> = emptyList(),

    @SerialName("content_position_x")
    val contentPositionX: BannerContentPositionX = BannerContentPositionX.UNKNOWN,

    @SerialName("content_position_y")
    val contentPositionY: BannerContentPositionY = BannerContentPositionY.UNKNOWN,

    val type: BannerAnnounceType = BannerAnnounceType.UNKNOWN,
    val url: String? = null,

    @SerialName("content_title")
    val contentTitle: String? = null,

    @SerialName("content_text")
    val contentText: String? = null,

    @SerialName("button_text")
    val buttonText: String? = null,

    @SerialName("button_show")
    val buttonShow: Boolean = false,

    @SerialName("button_style")
    val buttonStyle: BannerAnnounceButtonStyle = BannerAnnounceButtonStyle.WHITE,

    @SerialName("close_button")
    val closeButton: Boolean = false,
) : ContentItemDto()
