/*
 * Abstract subtype of BaseWidgetItemsRow that declares no members of its own.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetColumnRow : BaseWidgetItemsRow() {

}
