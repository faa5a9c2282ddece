/*
 * Widget row that holds a list of items, which subclasses supply.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetItemsRow : BaseWidgetRow() {
    abstract val items: List<BaseWidgetItem>
}
