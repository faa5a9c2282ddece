/*
 * Widget item base that requires every subclass to supply a String id.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetIdItem : BaseWidgetItem() {

    abstract val id: String
}
