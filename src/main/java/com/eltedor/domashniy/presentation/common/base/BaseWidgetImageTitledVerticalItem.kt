/*
 * Vertical marker for titled image items, adding no members of its own.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledVerticalItem : BaseWidgetImageTitledItem()
