/*
 * Image item that also requires a duration, held as a String.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTimedItem : BaseWidgetImageItem() {
    abstract val duration: String
}
