/*
 * Extends the id-bearing item with nullable images that subclasses must provide.
 */
package com.eltedor.domashniy.presentation.common.base

import com.eltedor.domashniy.presentation.common.data.UiImages

abstract class BaseWidgetImageItem : BaseWidgetIdItem() {
    abstract val images: UiImages?
}
