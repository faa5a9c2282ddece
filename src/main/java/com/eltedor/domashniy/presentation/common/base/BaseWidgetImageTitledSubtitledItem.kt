package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledSubtitledItem : BaseWidgetImageTitledItem() {
    /**
     * Non-null subtitle added on top of inherited id, images and title.
     */
    abstract val subtitle: String
}
