/*
 * Lists the row kinds that a PageRow can report through rowTypes.
 */
package com.eltedor.domashniy.domain.interactors.page

enum class RowTypes () {
    SLIDER, TOP, MAIN, COMPILATION, NOWONLINE, EXCLUSIVES
}
