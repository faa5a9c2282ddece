/*
 * Describes one content row: its title, background, items and row type.
 */
package com.eltedor.domashniy.domain.interactors.page

interface PageRow {
    val backgroundUrl: String
    val title: String
    val items: List<PageRowItem>
    val rowTypes: RowTypes
}
