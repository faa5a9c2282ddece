/*
 * Abstract header row for a project page; beyond BaseWidgetRow, subclasses supply a title, images
 * and a badge text.
 */
package com.eltedor.domashniy.presentation.screens.project.base

import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.common.data.UiImages

abstract class BaseWidgetProjectHeaderItem(

) : BaseWidgetRow() {

    abstract val title: String

    abstract val images: UiImages

    abstract val badge: String

}
