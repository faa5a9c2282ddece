package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledSubtitledItem : BaseWidgetImageTitledItem() {
    /**
     * Subtitle added on top of inherited id, images and title.
     */
    abstract val subtitle: String?
}
