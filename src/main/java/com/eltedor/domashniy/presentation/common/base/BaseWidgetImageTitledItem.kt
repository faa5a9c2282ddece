package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledItem : BaseWidgetImageItem() {
    /**
     * Title added on top of inherited id and images.
     */
    abstract val title: String?
}
