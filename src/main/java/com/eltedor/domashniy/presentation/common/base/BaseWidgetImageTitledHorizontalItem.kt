/*
 * Titled image item subtype that adds no members of its own.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledHorizontalItem : BaseWidgetImageTitledItem()
