/*
 * Abstract subtype of the column row that adds no members of its own.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetLazyColumnRow : BaseWidgetColumnRow()
