/*
 * A titled row whose subclasses must also supply a background URL string.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetTitledBackground: BaseWidgetTitledRow() {
    abstract val backgroundUrl: String
}
