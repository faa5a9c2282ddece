/*
 * Widget row that holds exactly one item, which subclasses supply.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetItemRow : BaseWidgetRow() {
    abstract val item: BaseWidgetItem
}
