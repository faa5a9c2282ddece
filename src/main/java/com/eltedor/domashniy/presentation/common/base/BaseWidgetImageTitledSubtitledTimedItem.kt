/*
 * Adds a nullable duration text to the titled and subtitled image item.
 */
package com.eltedor.domashniy.presentation.common.base

abstract class BaseWidgetImageTitledSubtitledTimedItem : BaseWidgetImageTitledSubtitledItem() {
    abstract val duration: String?
}
