/*
 * An items row whose title comes from an Int resource id, not a string.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetTitledResRow: BaseWidgetItemsRow() {
    abstract val titleRes: Int
}
