/*
 * An items row whose subclasses must supply a title string.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetTitledRow: BaseWidgetItemsRow() {
    abstract val title: String
}
